/*
 * Provides a reusable title bar that inflates common_top_layout into itself. It exposes setters to
 * show or hide the back button, title, search area, scan button and several text actions, and to
 * attach click listeners to them. Each setter skips its work when the child view is null. Listener
 * setters also ignore a null listener, so passing null never removes an existing one. The back
 * button's listener finishes the Activity that the view's context is cast to.
 */
package com.eldato.ymapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldato.R;

public class TitleBarLayout extends RelativeLayout {
	private Button mBackBut;
	private TextView mTitleText;
	private Button mSandBut;
	private LinearLayout mLinearLayout;
	private Context mContext;

	private LayoutInflater mInflater;
	private View mView;

	private TextView deleteTextView;
	private TextView cancelTextView;

	private TextView addTextView;

	private TextView submitTextView;

	private TextView rightTextView;

	/**
	 * All three constructors run initViews, so the children are found whether the view comes from
	 * XML or from code.
	 */
	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TitleBarLayout(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this layout itself, so the lookups below search
		// the freshly inflated children.
		mView = mInflater.inflate(R.layout.common_top_layout, this, true);
		mBackBut = (Button) mView.findViewById(R.id.back_but_id);
		mTitleText = (TextView) mView.findViewById(R.id.title_bar_text_id);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.search_linear_id);
		mSandBut = (Button) mView.findViewById(R.id.scadn_but_id);
		deleteTextView = (TextView) mView.findViewById(R.id.delete_text_id);
		addTextView = (TextView) mView.findViewById(R.id.add_text_id);
		cancelTextView = (TextView) mView.findViewById(R.id.cancel_text_id);
		submitTextView = (TextView) mView.findViewById(R.id.submit_text_id);
		rightTextView = (TextView) mView.findViewById(R.id.right_text_id);
		backBut();
	}

	private void backBut() {
		if (mBackBut != null)
			mBackBut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires the view's context to be an Activity; any other context
					// type throws ClassCastException on tap.
					Activity activity = (Activity) mContext;
					activity.finish();

				}
			});
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button frees its space in the layout; the other
	 * visibility setters do the same.
	 */
	public void setBackButVisibility(boolean vis) {
		if (mBackBut != null) {
			if (vis)
				mBackBut.setVisibility(View.VISIBLE);
			else
				mBackBut.setVisibility(View.GONE);
		}
	}

	/**
	 * titleStr must not be null, since toString is called on it. Setting text also makes the title
	 * visible.
	 */
	public void setTitleText(String titleStr) {
		if (mTitleText != null) {
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(titleStr.toString());
		}
	}

	public void setSearchVisiBility(boolean vis) {

		if (mLinearLayout != null) {
			if (vis)
				mLinearLayout.setVisibility(View.VISIBLE);
			else
				mLinearLayout.setVisibility(View.GONE);
		}
	}

	public void setScandButVisiBility(boolean vis) {
		if (mSandBut != null) {
			if (vis)
				mSandBut.setVisibility(View.VISIBLE);
			else
				mSandBut.setVisibility(View.GONE);
		}
	}

	public void setSandOnClickListener(View.OnClickListener onclickListener) {
		if (mSandBut != null && onclickListener != null) {
			mSandBut.setOnClickListener(onclickListener);
		}
	}

	/**
	 * Showing delete hides cancel, and setCancelTextVisiBility does the reverse, so after either
	 * call shows one, at most one is visible. Hiding one does not bring back the other.
	 */
	public void setDeleteTextVisiBility(boolean vis) {
		if (deleteTextView != null) {
			if (vis) {
				deleteTextView.setVisibility(View.VISIBLE);
				cancelTextView.setVisibility(View.GONE);
			} else
				deleteTextView.setVisibility(View.GONE);
		}

	}

	public void setDeleteClickListener(View.OnClickListener onClickListener) {
		if (deleteTextView != null && onClickListener != null) {
			deleteTextView.setOnClickListener(onClickListener);
		}
	}

	public void setCancelTextVisiBility(boolean vis) {
		if (cancelTextView != null) {
			if (vis) {
				cancelTextView.setVisibility(View.VISIBLE);
				deleteTextView.setVisibility(View.GONE);
			} else
				cancelTextView.setVisibility(View.GONE);
		}
	}

	public void setCancelClickListener(View.OnClickListener onClickListener) {
		if (cancelTextView != null && onClickListener != null) {
			cancelTextView.setOnClickListener(onClickListener);
		}
	}

	public void setSearchLinearLayoutListener(
			View.OnClickListener sandListener) {
		if (mLinearLayout != null && sandListener != null) {
			mLinearLayout.setOnClickListener(sandListener);
		}
	}

	public void setAddTextVisiBility(boolean vis) {
		if (addTextView != null) {
			if (vis)
				addTextView.setVisibility(View.VISIBLE);
			else
				addTextView.setVisibility(View.GONE);
		}
	}

	public void setAddClickListener(View.OnClickListener onClickListener) {
		if (addTextView != null && onClickListener != null) {
			addTextView.setOnClickListener(onClickListener);
		}
	}

	public void setSubmitTextVisiBility(boolean vis) {
		if (submitTextView != null) {
			if (vis)
				submitTextView.setVisibility(View.VISIBLE);
			else
				submitTextView.setVisibility(View.GONE);
		}
	}

	public void setSubmitClickListener(View.OnClickListener onClickListener) {
		if (submitTextView != null && onClickListener != null) {
			submitTextView.setOnClickListener(onClickListener);
		}
	}

	public void setRightTextvisibility(boolean vis) {
		if (vis) {
			rightTextView.setVisibility(View.VISIBLE);
		} else {
			rightTextView.setVisibility(View.GONE);
		}
	}

	public void setRightClickListener(View.OnClickListener onClickListener) {
		if (rightTextView != null && onClickListener != null) {
			rightTextView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Sets the text only. Visibility stays as the layout or setRightTextvisibility last left it.
	 */
	public void setRightTextString(String string) {
		if (rightTextView != null) {
			rightTextView.setText(string);
		}
	}
}
