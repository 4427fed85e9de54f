/*
 * Turns a caller-supplied string into text where the first occurrence of "Privacy Policy" and of
 * "Terms of Service", when present, becomes an underlined link in the given color that opens a web
 * page. setSpanText passes the string to setSpan, which locates each phrase, attaches a
 * ClickableSpan, replaces the view's text and installs LinkMovementMethod so taps reach the spans.
 */
package com.evmelio.emojicam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TermsPolicyTextView extends AppCompatTextView {

    /**
     * Matched with a case-sensitive indexOf, so only an exact, first occurrence of each phrase is
     * linked.
     */
    private String policyStr = "Privacy Policy";
    private String termsStr = "Terms of Service";

    public TermsPolicyTextView(Context context) {
        super(context);
    }



    public TermsPolicyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TermsPolicyTextView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpanText(String str, int color){
        setSpan(str, color);
    }

    private void setSpan(CharSequence text, final int textColor){
        // Null or empty input returns early, leaving the current text and movement method
        // untouched.
        if(text == null || text.length() == 0){
            return;
        }
        final int start = text.toString().indexOf(policyStr);
        // For "Read our Privacy Policy", start is 9 and end is 9 + 14 = 23; a missing phrase gives
        // start -1, so its end is never used.
        final int end = text.toString().indexOf(policyStr) + policyStr.length();
        final int start2 = text.toString().indexOf(termsStr);
        final int end2 = text.toString().indexOf(termsStr) + termsStr.length();
        SpannableString ss = new SpannableString(text);
        // Only link the phrases that actually occur in the text
        if (start >= 0) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Overrides the default link appearance with the caller's color and forces an
                    // underline.
                    ds.setColor(textColor);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    String url = "https://legal.example/privacy";
                    startUrlWithBrowser(url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (start2 >= 0) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(textColor);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    String url = "https://legal.example/terms";
                    startUrlWithBrowser(url);
                }
            }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Hides the background LinkMovementMethod paints over a span while it is pressed.
        setHighlightColor(Color.TRANSPARENT);
        setText(ss);
        // Without this movement method, taps would not be dispatched to the ClickableSpans.
        setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void startUrlWithBrowser(String url) {
        // An empty or null URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    }

}
