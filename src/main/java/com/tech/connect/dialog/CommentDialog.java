/*
 * A bottom sheet for entering a comment, with an optional star rating. The host passes a listener
 * and a rating flag. The layout is built in onCreate, and the rating bar keeps the rating field
 * current. On a click, the dialog hands the trimmed text and the last rating to the listener, or
 * reports a close.
 */
package com.tech.connect.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ralviria.common.dialog.BottomDialog;
import com.tech.connect.R;

public class CommentDialog extends BottomDialog implements View.OnClickListener{

    private SubmitListener mSubmitListener;
    private EditText etSubmit;
    /**
     * Set only by the three-argument constructor. With the one-argument constructor it stays false
     * and the rating row is hidden.
     */
    private boolean isRating;
    private float rating;

    public CommentDialog(@NonNull Context context) {
        super(context);
    }

    public CommentDialog(@NonNull Context context, SubmitListener submitListener, boolean isRating) {
        super(context);
        this.isRating = isRating;
        mSubmitListener = submitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        Button btSubmit = findViewById(R.id.btSubmit);
        etSubmit = findViewById(R.id.etSubmit);
        View close = findViewById(R.id.close);
        LinearLayout llRating = findViewById(R.id.llRating);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        // Only the row's visibility depends on the flag. The rating still reaches submit even when
        // the row is hidden.
        if (isRating){
            llRating.setVisibility(View.VISIBLE);
        }else {
            llRating.setVisibility(View.GONE);
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                rating = v;
            }
        });
        // Seeds the field from the bar's starting value, so a submit with no touch on the stars
        // still reports a value.
        rating = ratingBar.getRating();
        btSubmit.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // The close path dismisses whether or not a listener was given.
        if (v.getId() == R.id.close){
            if(mSubmitListener != null) {
                mSubmitListener.close(this);
            }
            dismiss();
        }
        if (v.getId() == R.id.btSubmit){
            if(mSubmitListener != null) {
                // Trimming can leave an empty string, and that is passed on as is. Checking it is
                // up to the listener.
                String text = etSubmit.getText().toString().trim();
                mSubmitListener.submit(this, text, rating);
                // The dismiss sits inside the null check, so without a listener a submit click
                // leaves the dialog open.
                dismiss();
            }
        }
    }

    public interface SubmitListener{
        void close(CommentDialog dialog);
        void submit(CommentDialog dialog, String text, float rating);
    }
}
