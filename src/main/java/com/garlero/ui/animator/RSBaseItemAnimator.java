/*
 * RecyclerView reports each addition and removal to animateAdd or animateRemove, which queue the
 * holder. runPendingAnimations then starts every queued removal before any addition through the
 * subclass hooks. A running animation's listener resets the view, drops the holder from its
 * running list and dispatches the finish. dispatchAnimationsFinished fires once none of the four
 * lists holds a holder, and moves and changes are reported finished at once.
 */
package com.garlero.ui.animator;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the item animators that animate additions and removals; subclasses give the animations
 * through the hooks. Moves and changes are not animated. A running animation's holder stays in
 * mAddAnimations or mRemoveAnimations until its listener hears the end.
 */
public abstract class RSBaseItemAnimator extends SimpleItemAnimator
{
  /**
   * Holders queued by animateRemove and animateAdd, waiting for runPendingAnimations.
   */
  private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
  private final ArrayList<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();

  protected final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
  protected final ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();

  /** Starts the removal animation, with a DefaultRemoveVpaListener, and adds the holder to mRemoveAnimations. */
  protected abstract void animateRemoveImpl(final RecyclerView.ViewHolder holder);

  /** Puts an added item in its first frame, before animations run. */
  protected void preAnimateAdd(final RecyclerView.ViewHolder holder)
  {
  }

  /** Starts the addition animation, with a DefaultAddVpaListener, and adds the holder to mAddAnimations. */
  protected abstract void animateAddImpl(final RecyclerView.ViewHolder holder);

  @Override
  public boolean animateRemove(final RecyclerView.ViewHolder holder)
  {
    // Finishing any earlier animation of this holder first keeps it from being in two lists at
    // once.
    endAnimation(holder);
    mPendingRemovals.add(holder);
    // True asks RecyclerView to call runPendingAnimations.
    return true;
  }

  @Override
  public boolean animateAdd(final RecyclerView.ViewHolder holder)
  {
    endAnimation(holder);
    // Set before queuing, so the view shows the first frame until its animation starts.
    preAnimateAdd(holder);
    mPendingAdditions.add(holder);
    return true;
  }

  @Override
  public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY)
  {
    // False means there is no pending animation; the move is already dispatched.
    dispatchMoveFinished(holder);
    return false;
  }

  @Override
  public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                               int fromLeft, int fromTop, int toLeft, int toTop)
  {
    // When both holders are the same, or there is no new one, a single finish is dispatched.
    dispatchChangeFinished(oldHolder, true);
    if (newHolder != null && newHolder != oldHolder)
    {
      dispatchChangeFinished(newHolder, false);
    }
    return false;
  }

  @Override
  public void runPendingAnimations()
  {
    for (RecyclerView.ViewHolder holder : mPendingRemovals)
    {
      animateRemoveImpl(holder);
    }
    // Cleared after the loop, so the hooks must not queue holders while it runs.
    mPendingRemovals.clear();
    for (RecyclerView.ViewHolder holder : mPendingAdditions)
    {
      animateAddImpl(holder);
    }
    mPendingAdditions.clear();
  }

  @Override
  public void endAnimation(RecyclerView.ViewHolder holder)
  {
    // A running animation ends through its listener.
    ViewCompat.animate(holder.itemView).cancel();
    // A queued holder never started, so it is reset and finished here.
    if (mPendingRemovals.remove(holder))
    {
      clear(holder.itemView);
      dispatchRemoveFinished(holder);
    }
    if (mPendingAdditions.remove(holder))
    {
      clear(holder.itemView);
      dispatchAddFinished(holder);
    }
    dispatchFinishedWhenDone();
  }

  @Override
  public void endAnimations()
  {
    // Copied first, because endAnimation changes these lists while the loop runs.
    List<RecyclerView.ViewHolder> all = new ArrayList<>(mPendingRemovals);
    all.addAll(mPendingAdditions);
    all.addAll(mRemoveAnimations);
    all.addAll(mAddAnimations);
    for (RecyclerView.ViewHolder holder : all)
    {
      endAnimation(holder);
    }
    // Reported even when no holder was pending or running.
    dispatchAnimationsFinished();
  }

  @Override
  public boolean isRunning()
  {
    return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty()
           || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty();
  }

  private void dispatchFinishedWhenDone()
  {
    if (!isRunning())
    {
      dispatchAnimationsFinished();
    }
  }

  /** Leaves the view as a view at rest: recycled views are reused as they are. */
  private static void clear(View view)
  {
    ViewCompat.setAlpha(view, 1.0f);
    ViewCompat.setScaleX(view, 1.0f);
    ViewCompat.setScaleY(view, 1.0f);
    ViewCompat.setTranslationX(view, 0.0f);
    ViewCompat.setTranslationY(view, 0.0f);
    // Drops the interpolator left on this view's animator, so it does not reach the next
    // animation.
    ViewCompat.animate(view).setInterpolator(null);
  }

  protected class DefaultAddVpaListener implements ViewPropertyAnimatorListener
  {
    private final RecyclerView.ViewHolder mHolder;

    public DefaultAddVpaListener(final RecyclerView.ViewHolder holder)
    {
      mHolder = holder;
    }

    @Override
    public void onAnimationStart(View view)
    {
      dispatchAddStarting(mHolder);
    }

    @Override
    public void onAnimationEnd(View view)
    {
      clear(view);
      // Removed before dispatchFinishedWhenDone, so isRunning no longer counts this holder.
      mAddAnimations.remove(mHolder);
      dispatchAddFinished(mHolder);
      dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationCancel(View view)
    {
      // Only the view is reset here; the holder's list and finish are handled in onAnimationEnd.
      clear(view);
    }
  }

  protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener
  {
    private final RecyclerView.ViewHolder mHolder;

    public DefaultRemoveVpaListener(final RecyclerView.ViewHolder holder)
    {
      mHolder = holder;
    }

    @Override
    public void onAnimationStart(View view)
    {
      dispatchRemoveStarting(mHolder);
    }

    @Override
    public void onAnimationEnd(View view)
    {
      clear(view);
      // Same order as the add listener: drop the holder, dispatch its finish, then check whether
      // all animations are done.
      mRemoveAnimations.remove(mHolder);
      dispatchRemoveFinished(mHolder);
      dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationCancel(View view)
    {
      clear(view);
    }
  }
}
