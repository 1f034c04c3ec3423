/*
 * A selectable row for one payment choice: a tappable title, a check image and an optional text
 * input. The attribute constructor reads the styleable flags into fields, inflates the layout,
 * finds the children, and then calls init, which wires the tap handler and starts the row
 * unselected. The row's selection lives in its own field. setSelected restyles the title, toggles
 * the check image and, when showInput is set, shows and focuses the input. Taps land on the title
 * view, not on the row. The listener stored by setOnClickListener is called after any
 * auto-selection, with the whole row as the source.
 */
package br.com.renrabex.taxifonecliente.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;

public class PaymentSelectableView extends LinearLayout {

    /**
     * Backs the overridden isSelected and setSelected, so selection is held here rather than in
     * the View's own selected state.
     */
    private boolean selected;

    private TextView titleTextView;

    private LinearLayout contentLayout;

    private ImageView selectedImageView;

    private EditText inputEditText;

    private String title = "";

    /**
     * Read only by init: when false, the title gets no touch background and no tap listener.
     */
    private boolean clickable = true;

    /**
     * When true, a tap on an unselected, non-readonly row selects it; a tap never deselects.
     */
    private boolean autoSelect = true;

    /**
     * When true, taps only notify the listener and never change selection.
     */
    private boolean readonly = false;

    private boolean showInput = false;

    private String inputHint = "";

    /**
     * Kept here instead of being passed to the View, so the title's tap handler can report this
     * row as the clicked view.
     */
    private OnClickListener onClickListener;

    /**
     * Caller-attached payload identifying the choice; nothing in this class reads it.
     */
    private Object value;

    /**
     * Reads no attributes and does not call init, so the title stays as the layout has it, no tap
     * listener is attached, and the input keeps the layout's visibility.
     */
    public PaymentSelectableView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.payment_selectable_view, this);

        contentLayout = findViewById(R.id.contentLayout);
        selectedImageView = findViewById(R.id.selectedImageView);
        titleTextView = findViewById(R.id.titleTextView);
        inputEditText = findViewById(R.id.valueEditText);
    }

    public PaymentSelectableView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);

        // Attributes go into fields first; init, called last, applies them to the inflated
        // children. A missing title or inputHint attribute gives null.
        TypedArray styledAttr = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PaymentSelectableView, 0, 0);

        title = styledAttr.getString(R.styleable.PaymentSelectableView_title);
        clickable = styledAttr.getBoolean(R.styleable.PaymentSelectableView_clickable, true);
        autoSelect = styledAttr.getBoolean(R.styleable.PaymentSelectableView_autoSelect, true);
        readonly = styledAttr.getBoolean(R.styleable.PaymentSelectableView_readonly, false);
        showInput = styledAttr.getBoolean(R.styleable.PaymentSelectableView_showInput, false);
        inputHint = styledAttr.getString(R.styleable.PaymentSelectableView_inputHint);
        // Returns the TypedArray to the framework; it must not be read after this.
        styledAttr.recycle();

        LayoutInflater.from(context).inflate(R.layout.payment_selectable_view, this);

        contentLayout = findViewById(R.id.contentLayout);
        selectedImageView = findViewById(R.id.selectedImageView);
        titleTextView = findViewById(R.id.titleTextView);
        inputEditText = findViewById(R.id.valueEditText);

        init(context);
    }

    public void init(Context context) {
        titleTextView.setText(title);

        if (clickable) {
            TypedValue backgroundTypedValue = new TypedValue();
            // Resolves the theme's touch-feedback drawable so the title shows a pressed state.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, backgroundTypedValue, true);
            titleTextView.setBackgroundResource(backgroundTypedValue.resourceId);

            if (readonly) {
                titleTextView.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClick(PaymentSelectableView.this);
                    }
                });
            } else {
                titleTextView.setOnClickListener(v -> {
                    // Selection happens before the listener runs, so the listener already sees
                    // isSelected() return true.
                    if (autoSelect && !selected) {
                        setSelected(true);
                    }

                    if (onClickListener != null) {
                        onClickListener.onClick(PaymentSelectableView.this);
                    }
                });
            }
        }

        if (!showInput) {
            inputEditText.setVisibility(View.GONE);
        }

        // A missing hint attribute leaves inputHint null, which is replaced by an empty hint.
        inputEditText.setHint(inputHint == null ? "" : inputHint);

        // Applies the unselected styling so each row starts the same way, whatever the layout's
        // defaults.
        setSelected(false);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        // INVISIBLE keeps the image's space, so the title does not shift when selection changes.
        selectedImageView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        titleTextView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        int color = selected ? getResources().getColor(android.R.color.black) : getResources().getColor(R.color.primary_text_gray);
        titleTextView.setTextColor(color);

        if (showInput) {
            inputEditText.setVisibility(selected ? View.VISIBLE : View.GONE);

            if (selected) {
                // Each selection installs a new focus listener that replaces the previous one. On
                // focus, it asks the hosting Activity's window to keep the soft keyboard visible;
                // a context that is not an Activity skips this.
                inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });

                inputEditText.requestFocus();
            }
        } else {
            inputEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to px with rounding: 16 dp at density 2.0 gives 16*2+0.5=32.5, which becomes 32
     * px, and 10 dp at density 1.5 gives 15.5, which becomes 15 px.
     */
    public void setLeftPadding(int padding) {
        final float scale = getResources().getDisplayMetrics().density;

        // dp to px
        int pixels = (int) (padding * scale + 0.5f);

        contentLayout.setPadding(pixels, 0, 0, 0);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setInputType(int type) {
        inputEditText.setInputType(type);
    }

    public String getInputValue() {
        return inputEditText.getText().toString();
    }

    public void setInputValue(String value) {
        inputEditText.setText(value);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
        this.title = title;
    }

    /**
     * Only stores the flag; it takes effect at the next setSelected call, not on the current
     * visibility.
     */
    public void setShowInput(boolean showInput) {
        this.showInput = showInput;
    }

    public void setInputHint(String inputHint) {
        inputEditText.setHint(inputHint);
        this.inputHint = inputHint;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Later setTitle and setSelected calls act on the given TextView; the inflated one keeps its
     * text and tap listener.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only stored; the title's background and listener come from init and change only if init
        // runs again.
        this.clickable = clickable;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isShowInput() {
        return showInput;
    }

    public String getInputHint() {
        return inputHint;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

}
