/*
 * Models one card of the match game as an image button that flips by animation. TurnCard and
 * HideCard advance a small state machine, store in the shared listener the image to show next, and
 * start the scale-out animation. When that animation ends, the listener either swaps the image and
 * plays scale-in, or hides the button. The face image is set through setCardImage before the first
 * flip.
 */
package com.valtefen.app.matchpair;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

public class Card extends ImageButton {
	enum State {
		NeverOpened, Closed, Opened, Done
	}

	private State mCurrentState = State.NeverOpened;

	/**
	 * Drawable resource id of the face, shown when the card opens; 0 until setCardImage is called.
	 */
	private int mDrawble = 0;

	/**
	 * One listener, attached only to scale-out, carries the pending image between a flip call and
	 * the animation end.
	 */
	CardAnimationListener mListener = new CardAnimationListener();

	Animation mAnimScaleIn = AnimationUtils.loadAnimation(getContext(),
			R.anim.scale_in);
	Animation mAnimScaleOut = AnimationUtils.loadAnimation(getContext(),
			R.anim.scale_out);

	public Card(Context context) {
		super(context);
		this.init();
	}

	public Card(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public Card(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public void setCardImage(int image) {
		mDrawble = image;
	}

	public int getCardImage() {
		return mDrawble;
	}

	/**
	 * Scale-in gets no listener, so only the end of scale-out triggers an image swap.
	 */
	private void init() {
		// Set default background
		setImageResource(R.drawable.card);
		// attach listeners
		mAnimScaleOut.setAnimationListener(mListener);
	}

	/**
	 * A Done card ignores the call, so matched cards cannot be turned again.
	 */
	public void TurnCard() {
		switch (this.mCurrentState) {
		case Closed:
		case NeverOpened:
			mCurrentState = State.Opened;
			mListener.setImage(mDrawble);
			this.startAnimation(mAnimScaleOut);
			break;
		case Opened:
			mCurrentState = State.Closed;
			mListener.setImage(0);
			this.startAnimation(mAnimScaleOut);
			break;
		default:
			// Ignore state
			break;
		}
	}

	public void HideCard() {
		if (mCurrentState != State.Opened) {
			// Only an open card can be hidden; GameActivity calls this after both cards of a pair
			// are open.
			throw new IllegalArgumentException("Not possible state");
		}
		mCurrentState = State.Done;
		// -1 tells onAnimationEnd to make the card invisible instead of swapping images.
		mListener.setImage(-1);
		this.startAnimation(mAnimScaleOut);
	}

	public State getState() {
		return mCurrentState;
	}

	class CardAnimationListener implements AnimationListener {
		private int mNewImage;

		public void setImage(int image) {
			mNewImage = image;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mNewImage == -1) {
				setVisibility(View.INVISIBLE);
			} else {
				setImageResource(mNewImage);
				startAnimation(mAnimScaleIn);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
