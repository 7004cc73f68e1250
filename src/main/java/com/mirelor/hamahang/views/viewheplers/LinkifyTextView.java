/*
 * Text view that turns #word and @word matches into tappable spans and reports taps to a
 * LinkClickListener. setLinkedText builds the spans through getCurrentWord, then lets Linkify mark
 * web URLs. A span tap passes the matched word to setOnLinkClickListener and raises isLinkClicked,
 * which the view's own click handler reads to tell a link tap from a plain text tap.
 */
package com.mirelor.hamahang.views.viewheplers;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.hamahang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyTextView extends AppCompatTextView {

    private String defaultPattern = "#([A-Za-z0-9_\u0647\u0627\u0622\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u06cc\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0637\u0638\u0639\u063a\u0640\u0641\u0642\u06a9\u06af\u0644\u0645\u0646\u0648\u064a\u06cc\u0626\u0636\u0635]+)" + "|" + "@([A-Za-z0-9_\u0647\u0627\u0622\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u06cc\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u06af\u0644\u0645\u0646\u0640\u0648\u064a\u06cc\u0626\u0636\u0635]+)";
    private boolean isLinkClicked = false;
    private LinkClickListener listener;

    public LinkifyTextView(Context context) {
        super(context);
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setLinkedText(String text) {
        setText(getCurrentWord(text));
        Linkify.addLinks(this, Linkify.WEB_URLS);
    }

    /**
     * Takes effect only at the next getCurrentWord call, where an invalid regex throws
     * PatternSyntaxException; text already shown keeps its old spans.
     */
    public void setPattern(String pattern) {
        defaultPattern = pattern;
    }

    /**
     * Null or blank text yields an empty SpannableString. Otherwise each match gets its own span,
     * and start and end are captured so the span reports the whole match including its symbol, as
     * #tag from "see #tag now".
     */
    public SpannableString getCurrentWord(final String text) {
        if (text != null && text.trim().length() != 0) {
            SpannableString res = new SpannableString(text);
            Pattern pattern = Pattern.compile(defaultPattern);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();

                ClickableSpan listener = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (LinkifyTextView.this.listener != null) {
                            isLinkClicked = true;
                            LinkifyTextView.this.listener.setOnLinkClickListener(text.substring(start, end));
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.main_blue));
                        super.updateDrawState(ds);
                        // Runs after super so the default underline of a clickable span is
                        // switched off.
                        ds.setUnderlineText(false);
                    }
                };
                // Set again for every match with the same behavior; text without matches does not
                // install it here.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LinkifyTextView.this.listener != null) {
                            // A tap that already hit a link only resets the flag; any other tap is
                            // reported as a plain text tap.
                            if (isLinkClicked) {
                                isLinkClicked = false;
                            } else {
                                LinkifyTextView.this.listener.setOnTextClickListener();
                            }
                        }
                    }
                });
                // A failed span is printed and the loop moves on to the next match;
                // LinkMovementMethod routes touches to the spans.
                try {
                    res.setSpan(listener, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setMovementMethod(LinkMovementMethod.getInstance());
                    setLinksClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return res;
        }
        return new SpannableString("");
    }

    /**
     * Spans read this field at click time, so a new or null listener applies at once; with null,
     * no tap is reported.
     */
    public void addLinkClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    public interface LinkClickListener {
        void setOnLinkClickListener(String url);

        void setOnTextClickListener();
    }
}
