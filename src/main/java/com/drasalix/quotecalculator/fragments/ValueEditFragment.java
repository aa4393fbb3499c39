/*
 * Shows an in-place number editor for one calculator item that opens over the tapped list row and
 * returns the edited value to a host listener. onCreateView reads the row position, the item and a
 * top bar offset from the arguments, then initData places the editor over the row and starts the
 * slide-up and grow animations. When those end, a static label is swapped for an EditText and the
 * keyboard opens. OK, the Done or Enter key, Cancel and outerClose all call close, which plays the
 * reverse animation and reports the result when it ends. The shared closing flag makes close
 * ignore repeat calls while an exit is running, and all setup and animation run only on API 12 or
 * later.
 */
package com.drasalix.quotecalculator.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.quotecalculator.R;
import com.drasalix.quotecalculator.model.AdapterViewOptions;
import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.utils.KeyboardUtils;
import com.drasalix.quotecalculator.utils.NumberUtils;
import com.drasalix.quotecalculator.utils.QCalculatorConstants;
import com.restfb.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Must be created with an arguments bundle holding "q_calculator_options", "q_calculator_item" and
 * "top_bar_offset", which onCreateView reads.
 */
public class ValueEditFragment extends Fragment {
    private LinearLayout root;
    private TextView title;
    private View editFrame;
    private TextView value;
    private EditText editValue;
    private View okLayout;
    private TextView okText;
    private View cancelLayout;
    private TextView cancelText;
    /**
     * Set only when OK or Done is accepted, with blank input stored as "0", and passed to
     * onOkClicked once the exit animation ends.
     */
    private String resultValue = "";
    private AdapterViewOptions options;
    private CalculateItem item;
    /**
     * Subtracted from the row's screen Y so the editor starts over the row in this fragment's
     * coordinates; getInt yields 0 when the key is absent.
     */
    private Integer topBarOffset;
    private DecimalFormat formatter = new DecimalFormat("#.#");

    /**
     * True from the first close call until the exit AnimatorSet ends, so a second tap or Enter key
     * during the animation does nothing.
     */
    private boolean closing = false;

    private FragmentListener listener;

    /**
     * Grows the root from row height to edit height while the label text enlarges, then hands
     * input over to the EditText.
     */
    private void expandRoot(final LinearLayout root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // root height animation
            ValueAnimator animator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.q_calculator_main_item_height),
                    getResources().getDimensionPixelSize(R.dimen.q_calculator_edit_end_y));
            // Height is applied by changing the layout params and requesting a layout on every
            // frame, because animate() cannot drive a view's height.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer val = (Integer) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

                    layoutParams.height = val;
                    root.requestLayout();
                }
            });
            animator.start();

            // The dimensions are read as pixel sizes, so each frame sets the text size in
            // COMPLEX_UNIT_PX rather than sp.
            ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(getResources().getDimensionPixelSize(R.dimen.q_calculator_edit_init_sp),
                    getResources().getDimensionPixelSize(R.dimen.q_calculator_edit_end_sp));
            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    value.setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
                }
            });

            Integer colorFrom = getResources().getColor(R.color.q_calculator_item_un_active);
            Integer colorTo = getResources().getColor(R.color.q_calculator_item_active);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    value.setTextColor((Integer) animator.getAnimatedValue());
                }

            });

            AnimatorSet set = new AnimatorSet();
            set.setDuration(QCalculatorConstants.ANIMATION_DURATION);
            // new BigDecimal throws NumberFormatException if the item's string is not numeric.
            // equals also compares scale, so "0" fades the color in but "0.0" does not.
            BigDecimal val = new BigDecimal(item.getStringValue(getActivity()));
            if (val.equals(BigDecimal.ZERO)) {
                set.playTogether(textSizeAnimator, animator, colorAnimation);
            } else {
                set.playTogether(textSizeAnimator, animator);
            }
            // The EditText is shown and focused, and the keyboard opened, only after the grow
            // finishes, so typing starts in the final layout.
            set.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    editValue.setVisibility(View.VISIBLE);
                    value.setVisibility(View.GONE);
                    editValue.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity(), editValue);
                }
            });
            set.start();
        }
    }

    /**
     * Positions the root over the tapped row, fills the texts, wires the OK, Cancel and IME
     * handlers, then starts the move and expand animations.
     */
    private void initData(final AdapterViewOptions options, CalculateItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            root.setX(options.getPositionX());
            // Example: row Y 300, topBarOffset 80 and an item vertical dimension of 10 place the
            // root at 230.
            root.setY(options.getPositionY() - topBarOffset + getResources().getDimension(R.dimen.q_calculator_main_item_vertical));

            title.setText(item.getTitle());
            String value = item.getStringValue(getActivity());
            this.value.setText(value);
            // A stored "0" leaves the field empty so the user types from scratch. Any other value
            // is appended, which leaves the cursor after it.
            editValue.append("0".equals(value) ? "" : value);

            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is updated before close runs, so it already shows the committed
                    // number while the exit animation plays.
                    resultValue = StringUtils.isBlank(editValue.getText().toString()) ? "0" : editValue.getText().toString();
                    ValueEditFragment.this.value.setText(resultValue);
                    close(options, true);
                }
            });
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ValueEditFragment.this.close(options, false);
                }
            });
            editValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts either a hardware Enter key or the IME Done action. Returning false
                    // lets the default editor handling continue.
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                        resultValue = StringUtils.isBlank(editValue.getText().toString()) ? "0" : editValue.getText().toString();
                        ValueEditFragment.this.value.setText(resultValue);
                        close(options, true);
                    }
                    return false;
                }
            });

            // This Y move runs alongside expandRoot's set, and both use ANIMATION_DURATION.
            root.animate().y(getResources().getDimension(R.dimen.q_calculator_edit_end_y)).setDuration(QCalculatorConstants.ANIMATION_DURATION);
            expandRoot(root);
        }
    }

    /**
     * Reverses initData's animation. options supplies the row position to return to and the
     * initial value to count back to, and ok picks which listener callback fires at the end.
     */
    public void close(AdapterViewOptions options, final boolean ok) {
        if (closing) {
            return;
        }
        closing = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Returns to the same Y that initData computed.
            root.animate().y(options.getPositionY() - topBarOffset +
                    getResources().getDimension(R.dimen.q_calculator_main_item_vertical)).setDuration(QCalculatorConstants.ANIMATION_DURATION);
            ValueAnimator animator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.q_calculator_edit_end_y),
                    getResources().getDimensionPixelSize(R.dimen.q_calculator_main_item_height));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer val = (Integer) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

                    layoutParams.height = val;
                    root.requestLayout();
                }
            });
            animator.start();

            ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(getResources().getDimensionPixelSize(R.dimen.q_calculator_edit_end_sp),
                    getResources().getDimensionPixelSize(R.dimen.q_calculator_edit_init_sp));
            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    value.setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
                }
            });

            // A blank field or one holding only "." or "-" counts as 0.
            BigDecimal initVal = NumberUtils.tryParse(editValue.getText().toString());
            if (initVal == null) {
                initVal = BigDecimal.ZERO;
            }
            // On cancel, the label counts from the typed number back to the initial value, rounded
            // to a whole number each frame. For example, typed 12.6 with initial 5 shows 13 first
            // and 5 last.
            ValueAnimator numberAnimator = ValueAnimator.ofFloat(initVal.floatValue(), options.getInitialValue().floatValue());
            numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    value.setText(String.valueOf(Math.round((Float) animation.getAnimatedValue())));
                }
            });
            numberAnimator.setInterpolator(new DecelerateInterpolator());
            numberAnimator.setDuration(QCalculatorConstants.SHORT_ANIMATION_DURATION);


            Integer colorFrom = getResources().getColor(R.color.q_calculator_item_active);
            Integer colorTo = getResources().getColor(R.color.q_calculator_item_un_active);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    value.setTextColor((Integer) animator.getAnimatedValue());
                }

            });

            AnimatorSet set = new AnimatorSet();
            // The shrink and the text size change always play together.
            set.play(textSizeAnimator)
                    .with(animator);

            // The count-back plays only on cancel and only when the typed number differs from the
            // initial value. BigDecimal.equals compares scale, so a typed 5.0 against an initial 5
            // counts as different.
            if (!initVal.equals(options.getInitialValue()) && !ok) {
                set.play(numberAnimator);
            }

            // The fade back to the inactive color plays only when the entered value is zero or
            // cannot be parsed. For example, a blank field becomes "0", which equals ZERO.
            String val = StringUtils.isBlank(editValue.getText().toString()) ? "0" : editValue.getText().toString();
            BigDecimal enteredNumber = NumberUtils.tryParse(val);
            if (enteredNumber == null || enteredNumber.equals(BigDecimal.ZERO)) {
                set.play(colorAnimation);
            }

            set.setDuration(QCalculatorConstants.ANIMATION_DURATION);
            set.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // As soon as the exit starts, the label replaces the EditText, the keyboard is
                    // dismissed and the listener is told.
                    value.setVisibility(View.VISIBLE);
                    editValue.setVisibility(View.GONE);
                    editValue.clearFocus();
                    KeyboardUtils.hideKeyboard(getActivity());
                    editValue.clearFocus();
                    if (listener != null) {
                        listener.exitAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The result is delivered only after the animation ends, and resultValue is
                    // read only on the ok path.
                    if (listener != null) {
                        if (ok) {
                            listener.onOkClicked(resultValue);
                        } else {
                            listener.onCancel();
                        }
                    }
                    // Cleared last, so a new close call is accepted only after the outcome has
                    // been reported.
                    closing = false;
                }
            });
            set.start();
        }
    }

    public FragmentListener getListener() {
        return listener;
    }

    public boolean isClosing() {
        return closing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.q_calculator_edit_fragment, container, false);
        root = (LinearLayout) view.findViewById(R.id.q_calculator_edit_root);
        title = (TextView) view.findViewById(R.id.q_calculator_edit_title);
        editFrame = view.findViewById(R.id.q_calculator_edit_frame);
        value = (TextView) view.findViewById(R.id.q_calculator_edit_value);
        editValue = (EditText) view.findViewById(R.id.q_calculator_edit_number);
        okLayout = view.findViewById(R.id.q_calculator_edit_ok_layout);
        okText = (TextView) view.findViewById(R.id.q_calculator_edit_ok_text);
        cancelLayout = view.findViewById(R.id.q_calculator_edit_cancel_layout);
        cancelText = (TextView) view.findViewById(R.id.q_calculator_edit_cancel_text);

        // These keys must match the ones the creator put in the arguments, and getArguments() must
        // not be null here.
        options = (AdapterViewOptions) getArguments().getSerializable("q_calculator_options");
        item = (CalculateItem) getArguments().getSerializable("q_calculator_item");
        topBarOffset = getArguments().getInt("top_bar_offset");

        // Without both values, initData is skipped and the view stays unpositioned with no click
        // or editor handlers.
        if (options != null && item != null) {
            initData(options, item);
        }

        return view;
    }

    /**
     * Cancel path for callers outside the fragment, using the options read from the arguments. It
     * does nothing while an exit is already running.
     */
    public void outerClose() {
        close(this.options, false);
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from close: exitAnimationStart when the exit begins, then onOkClicked with the
     * committed text, or onCancel, when it ends.
     */
    public interface FragmentListener {
        void onOkClicked(String value);

        void onCancel();

        void exitAnimationStart();
    }
}
