package com.garlero.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garlero.ui.R;

/**
 * A dialog with a title, a text and yes, no and cancel buttons, in the layout given by
 * setLayoutId. Each button tells the listener, if one is set, and dismisses the dialog.
 */
public class RSDialogFragmentYesNoCancel extends DialogFragment
{
  public interface Listener
  {
    void onClickYes();

    void onClickNo();

    void onClickCancel();
  }

  private int m_layoutId;
  private CharSequence m_title;
  private CharSequence m_text;
  private CharSequence m_yesText;
  private CharSequence m_noText;
  private boolean m_hideNo;
  private boolean m_hideCancel;
  private Listener m_listener;

  public void setLayoutId(int layoutId)
  {
    m_layoutId = layoutId;
  }

  public void setTitle(CharSequence title)
  {
    m_title = title;
  }

  public void setText(CharSequence text)
  {
    m_text = text;
  }

  /** The yes button's label; the layout's own stays when none is set. */
  public void setYesText(CharSequence yesText)
  {
    m_yesText = yesText;
  }

  /** The no button's label; the layout's own stays when none is set. */
  public void setNoText(CharSequence noText)
  {
    m_noText = noText;
  }

  public void hideNo()
  {
    m_hideNo = true;
  }

  public void hideCancel()
  {
    m_hideCancel = true;
  }

  public void setListener(Listener listener)
  {
    m_listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(m_layoutId, container, false);
    ((TextView) view.findViewById(R.id.txtvwTitle)).setText(m_title);
    ((TextView) view.findViewById(R.id.txtvwMessage)).setText(m_text);

    View yes = view.findViewById(R.id.imgbtnYes);
    View no = view.findViewById(R.id.imgbtnNo);
    View cancel = view.findViewById(R.id.imgbtnCancel);
    if (m_yesText != null)
    {
      ((TextView) yes).setText(m_yesText);
    }
    if (m_noText != null)
    {
      ((TextView) no).setText(m_noText);
    }
    no.setVisibility(m_hideNo ? View.GONE : View.VISIBLE);
    cancel.setVisibility(m_hideCancel ? View.GONE : View.VISIBLE);

    View.OnClickListener onClick = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dismiss();
        if (m_listener == null)
        {
          return;
        }
        if (v.getId() == R.id.imgbtnYes)
        {
          m_listener.onClickYes();
        }
        else if (v.getId() == R.id.imgbtnNo)
        {
          m_listener.onClickNo();
        }
        else
        {
          m_listener.onClickCancel();
        }
      }
    };
    yes.setOnClickListener(onClick);
    no.setOnClickListener(onClick);
    cancel.setOnClickListener(onClick);
    return view;
  }
}
