/*
 * Mutable holder for one screen's content: a drawable, text, a next flag, a credits count, a field
 * name and a hint, each boxed or a reference so any may be null, exposed through plain getters and
 * setters.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.graphics.drawable.Drawable;

public class ViewInfo {
    private Drawable asset;

    private String text;

    private Boolean next;

    private Integer numberOfCredits;

    private String hint;

    private String field;

    /**
     * Argument order differs from field order: pField comes before pHint, and pNumberOfArc is
     * stored as numberOfCredits, so callers must pass the field name fifth and the hint last.
     */
    public ViewInfo(final Drawable pAsset, final String pText, final Boolean pNext, final Integer pNumberOfArc, final String pField, final String pHint) {
        this.asset = pAsset;
        this.text = pText;
        this.next = pNext;
        this.numberOfCredits = pNumberOfArc;
        this.hint = pHint;
        this.field = pField;
    }

    public Drawable getAsset() {
        return asset;
    }

    public void setAsset(Drawable asset) {
        this.asset = asset;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getNext() {
        return next;
    }

    public void setNext(Boolean next) {
        this.next = next;
    }

    public Integer getNumberOfCredits() {
        return numberOfCredits;
    }

    public void setNumberOfCredits(Integer pNumberOfCredits) {
        this.numberOfCredits = pNumberOfCredits;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
