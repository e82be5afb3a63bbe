/*
 * Animates RecyclerView item changes by scaling: removed items shrink to nothing, and added items
 * start at half size and bounce up to full size. Each started animation's holder is added to the
 * base class's remove or add list, and the base class's default listeners are given the
 * animation's events.
 */
package com.garlero.ui.animator;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.BounceInterpolator;

public class RSPopAnimator extends RSBaseItemAnimator
{
  public final String TAG = getClass().getSimpleName();

  @Override protected void animateRemoveImpl(final RecyclerView.ViewHolder holder)
  {
    ViewCompat.animate(holder.itemView).scaleX(0.0f).scaleY(0.0f)
    .setDuration(getRemoveDuration())
    .setListener(new DefaultRemoveVpaListener(holder))
    .start();

    mRemoveAnimations.add(holder);
  }

  @Override protected void preAnimateAdd(final RecyclerView.ViewHolder holder)
  {
    // Set before animateAddImpl runs so the item grows from 0.5 to 1.0; without it the add
    // animation would start at full size and show no growth.
    ViewCompat.setScaleX(holder.itemView, 0.5f);
    ViewCompat.setScaleY(holder.itemView, 0.5f);
  }

  @Override protected void animateAddImpl(final RecyclerView.ViewHolder holder)
  {
    ViewCompat.animate(holder.itemView).scaleX(1.0f).scaleY(1f)
    .setDuration(getAddDuration())
    .setInterpolator(new BounceInterpolator())
    .setListener(new DefaultAddVpaListener(holder))
    .start();

    mAddAnimations.add(holder);
  }
}
