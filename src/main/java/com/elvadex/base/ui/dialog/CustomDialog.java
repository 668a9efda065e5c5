/*
 * Builds dialogs with one, two or three buttons from an inflated layout, plus an optional title,
 * message, close view, button backgrounds and positive text color. The Builder inflates its layout
 * once when it is constructed, and its setters only store values. create() applies those values to
 * that view through initView, puts the view in a new CustomDialog, and then calls bindListener so
 * the close view and buttons dismiss that dialog and report which button was pressed. Because
 * every dialog from one Builder shares the same view, each create() takes the view from any dialog
 * made earlier. The dialog itself can be told to ignore the back key.
 */
package com.elvadex.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvadex.base.R;

/**
 * 可以设置自定义样式的Dialog ，可以设置关闭按钮和按钮颜色
 *
 */
public class CustomDialog extends Dialog {


    /**
     * When false, onBackPressed swallows the back key so the dialog stays open; touches outside
     * are controlled separately, through the Builder's canceledOnTouchOutside.
     */
    private boolean onBackPressed = true;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Passes the back key on to Dialog, which by default cancels a cancelable dialog, but only
     * while onBackPressed is true.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressed) {
            super.onBackPressed();
        }
    }

    public boolean isOnBackPressed() {
        return onBackPressed;
    }

    public void setOnBackPressed(boolean onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    /**
     * Decides which buttons initView leaves visible: SINGLE_BTN keeps only the positive button,
     * DOUBLE_BTN adds the negative one, and THREE_BTN hides none.
     */
    public static enum DIALOG_TYPE {
        SINGLE_BTN, DOUBLE_BTN, THREE_BTN
    }


    /**
     * 自定义dialog设置
     */
    public static class Builder {
        private Context context;
        private String title; //标题
        private String message; //内容
        private String positive_btnText; //正确按钮的文字
        private String negative_btnText; //消极按钮的文字
        private String neutral_btnText;

        private DialogInterface.OnClickListener btnClickListener;//按钮点击事件监听器
        private DIALOG_TYPE dialogType = DIALOG_TYPE.SINGLE_BTN;//对话框类型(单按钮、双按钮、三按钮)
        private boolean canceledOnTouchOutside = false;

        /**
         * -1 means unset; any other value is taken as a resource id, with button backgrounds going
         * to setBackgroundResource and the positive text color going to getColorStateList.
         */
        private int positiveBtnColor = -1;
        private int negativeBtnColor = -1;
        private int neutralBtnColor = -1;
        private int positiveTextColor = -1;
        private int negativeTextColor = -1;
        private int neutralTextColor = -1;
        /**
         * Found again by initView on each create(); they point into baseView and are read
         * afterwards by bindListener.
         */
        private TextView contentTextView;
        private TextView titleTextView;
        private View ivClose;
        private Button positiveBtn;
        private Button neutralBtn;
        private Button negativeBtn;
        private View positiveLine;
        private View neutralLine;
        private CheckBox cb;
        private int theme;

        /**
         * Inflated once per Builder and reused by every create(), so all dialogs from one Builder
         * share this view.
         */
        private View baseView;

        /**
         * Default layout; the six-argument constructor overwrites it and inflates baseView from it
         * at once, and nothing inflates it again later.
         */
        private int dialogLayout = R.layout.dialog_custom;

        /**
         * Inflates with no parent, so the root's layout_ attributes in the XML are not applied;
         * the layout must contain the three button ids, because initView and bindListener use the
         * buttons without null checks.
         */
        public Builder(Context context, String title, String message, DIALOG_TYPE dialogType, int theme, int dialogLayout) {
            this.context = context;
            this.dialogType = dialogType;
            this.title = title;
            this.message = message;
            this.theme = theme;
            this.dialogLayout = dialogLayout;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            baseView = inflater.inflate(dialogLayout, null);
        }

        /**
         * Uses the default dialog_custom layout.
         */
        public Builder(Context context, String title, String message, DIALOG_TYPE dialogType, int theme) {
            this(context, title, message, dialogType, theme, R.layout.dialog_custom);
        }

        /**
         * 构造新对话框
         */
        public CustomDialog create() {
            // Applies the stored settings to baseView before the view goes into the new dialog;
            // bindListener runs last because the click listeners need the dialog they dismiss.
            initView(baseView);

            // theme is read here, so setTheme only affects dialogs created afterwards.
            CustomDialog dialog = new CustomDialog(context, theme);
            // A later create() takes the view from the dialog made before it.
            if (baseView.getParent() != null) {
                ((ViewGroup) baseView.getParent()).removeView(baseView);
            }
            dialog.setContentView(baseView);

            bindListener(dialog);

            return dialog;
        }

        /**
         * Default false, so the close view stays hidden unless setShowCloseView(true) is called
         * before create().
         */
        private boolean showCloseView = false;

        /**
         * Looks up every child view again on each call and fills it from the fields; the title,
         * message and close view are checked for null, but the buttons are required. The returned
         * view is the same baseView.
         */
        private View initView(View baseView) {

            this.titleTextView = (TextView) baseView.findViewById(R.id.dialog_title);
            this.contentTextView = (TextView) baseView.findViewById(R.id.dialog_message);
            this.ivClose = baseView.findViewById(R.id.iv_close);
            this.positiveBtn = (Button) baseView.findViewById(R.id.dialog_positive_btn);
            this.neutralBtn = (Button) baseView.findViewById(R.id.dialog_neutral_btn);
            this.cb = (CheckBox) baseView.findViewById(R.id.cb);
            this.negativeBtn = (Button) baseView.findViewById(R.id.dialog_negative_btn);

            if (ivClose != null) {
                if (showCloseView) {
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                }
            }


            if (positiveBtnColor != -1 && positiveBtn != null) {
                positiveBtn.setBackgroundResource(positiveBtnColor);
            }

            // getColorStateList needs a color resource id, such as a selector, not a packed ARGB
            // value.
            if (positiveTextColor != -1 && positiveBtn != null) {
                positiveBtn.setTextColor(context.getResources().getColorStateList(positiveTextColor));
            }

            if (negativeBtnColor != -1 && negativeBtn != null) {
                negativeBtn.setBackgroundResource(negativeBtnColor);
            }

            if (neutralBtnColor != -1 && neutralBtn != null) {
                neutralBtn.setBackgroundResource(neutralBtnColor);
            }

            // set the title
            if (title != null && titleTextView != null) {
                // A null title leaves whatever text the layout or an earlier create() put there;
                // the message works the same way.
                titleTextView.setText(title);
            }
            // set the message
            if (message != null && contentTextView != null) {
                contentTextView.setText(message);
            }

            // Buttons are only ever hidden here, never made visible, and button text is set only
            // when it is not null. For example, with DOUBLE_BTN and only setPositive_btnText
            // called, the negative button keeps its layout text.
            switch (dialogType) {
                case SINGLE_BTN:
                    neutralBtn.setVisibility(View.GONE);
                    negativeBtn.setVisibility(View.GONE);
                    if (positiveLine != null) {
                        positiveLine.setVisibility(View.GONE);
                    }
                    if (neutralLine != null) {
                        neutralLine.setVisibility(View.GONE);
                    }
                    if (positive_btnText != null) {
                        positiveBtn.setText(positive_btnText);
                    }
                    break;
                case DOUBLE_BTN:
                    if (neutralLine != null) {
                        neutralLine.setVisibility(View.GONE);
                    }
                    neutralBtn.setVisibility(View.GONE);

                    if (negative_btnText != null) {
                        negativeBtn.setText(negative_btnText);
                    }

                    if (positive_btnText != null) {
                        positiveBtn.setText(positive_btnText);
                    }
                    break;
                case THREE_BTN:
                    if (negative_btnText != null) {
                        negativeBtn.setText(negative_btnText);
                    }
                    if (neutral_btnText != null) {
                        neutralBtn.setText(neutral_btnText);
                    }
                    if (positive_btnText != null) {
                        positiveBtn.setText(positive_btnText);
                    }
                    break;
                default:
                    break;
            }


            return baseView;
        }

        /**
         * Each button click first reports its DialogInterface constant to btnClickListener and
         * then dismisses, so the listener runs while the dialog is still showing; buttons hidden
         * with GONE get listeners too but cannot be tapped.
         */
        private void bindListener(final Dialog dialog) {

            if (ivClose != null) {
                // The close view dismisses without calling btnClickListener, so callers get no
                // button code for it.
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            //设置按钮的点击事件，看哪个按钮被点击了，然后继续执行逻辑
            if (btnClickListener != null) {
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//告诉调用者，点击了消极按钮
                        dialog.dismiss();//关闭窗口
                    }
                });
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);//告诉调用者，点击了中间按钮
                        dialog.dismiss();//关闭窗口
                    }
                });
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);//告诉调用者，点击了确定按钮
                        dialog.dismiss();//关闭窗口
                    }
                });
            } else {
                // Without a listener, every button only closes the dialog.
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();//关闭窗口
                    }
                });
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();//关闭窗口
                    }
                });
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();//关闭窗口
                    }
                });
            }

            // With the default false, touching outside does not cancel the dialog.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        }

        public int getTheme() {
            return theme;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Like the other setters, this only stores the value; it reaches the view on the next
         * create(), not on a dialog already shown.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getPositive_btnText() {
            return positive_btnText;
        }

        /**
         * Used in every dialog type; null keeps the layout's text.
         */
        public Builder setPositive_btnText(String positive_btnText) {
            this.positive_btnText = positive_btnText;
            return this;
        }

        public String getNegative_btnText() {
            return negative_btnText;
        }

        public Builder setNegative_btnText(String negative_btnText) {
            this.negative_btnText = negative_btnText;
            return this;
        }


        public String getNeutral_btnText() {
            return neutral_btnText;
        }

        public Builder setNeutral_btnText(String neutral_btnText) {
            this.neutral_btnText = neutral_btnText;
            return this;
        }

        public DialogInterface.OnClickListener getBtnClickListener() {
            return btnClickListener;
        }

        /**
         * Receives BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL from the button clicks; null
         * makes the buttons just dismiss.
         */
        public Builder setBtnClickListener(DialogInterface.OnClickListener btnClickListener) {
            this.btnClickListener = btnClickListener;
            return this;
        }

        public DIALOG_TYPE getDialogType() {
            return dialogType;
        }

        public Builder setDialogType(DIALOG_TYPE dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public boolean isShowCloseView() {
            return showCloseView;
        }

        public Builder setShowCloseView(boolean showCloseView) {
            this.showCloseView = showCloseView;
            return this;
        }

        public int getPositiveBtnColor() {
            return positiveBtnColor;
        }

        /**
         * A drawable or color resource id passed to setBackgroundResource; -1 keeps the layout's
         * background.
         */
        public Builder setPositiveBtnColor(int positiveBtnColor) {
            this.positiveBtnColor = positiveBtnColor;
            return this;
        }

        public int getNegativeBtnColor() {
            return negativeBtnColor;
        }

        public Builder setNegativeBtnColor(int negativeBtnColor) {
            this.negativeBtnColor = negativeBtnColor;
            return this;
        }

        public int getNeutralBtnColor() {
            return neutralBtnColor;
        }

        public Builder setNeutralBtnColor(int neutralBtnColor) {
            this.neutralBtnColor = neutralBtnColor;
            return this;
        }

        public int getPositiveTextColor() {
            return positiveTextColor;
        }

        /**
         * Must be a color resource id, since initView resolves it with getColorStateList; -1 keeps
         * the layout's color.
         */
        public Builder setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        /**
         * Null until the first create(), which finds it in baseView by id; a CheckBox given to
         * setCb lasts only until the next create() looks the view up again.
         */
        public CheckBox getCb() {
            return cb;
        }

        public void setCb(CheckBox cb) {
            this.cb = cb;
        }

        /**
         * The same inflated view that every create() uses, so changes made to it carry into later
         * dialogs from this Builder.
         */
        public View getBaseView() {
            return baseView;
        }
    }
}
