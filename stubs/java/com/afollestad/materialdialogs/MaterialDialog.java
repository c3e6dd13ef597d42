// Stand-in for MaterialDialogs 0.9.x (com.afollestad.material-dialogs:core), which is not served
// here: the builder API this app calls, over an AppCompat AlertDialog that shows the title,
// content, input field, single-choice items and buttons, and calls the callbacks.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog {
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final AlertDialog dialog;
    private final EditText input;
    private int selectedIndex;

    private MaterialDialog(Builder b) {
        selectedIndex = b.selectedIndex;
        AlertDialog.Builder ab = new AlertDialog.Builder(b.context).setTitle(b.title);
        if (b.content != null) {
            ab.setMessage(b.content);
        }
        if (b.items != null) {
            // In this stub each tap runs the selection callback at once, with a null item view,
            // and its boolean result is ignored. MaterialDialogs by default calls this callback
            // only when the positive button is pressed, unless alwaysCallSingleChoiceCallback is
            // set.
            ab.setSingleChoiceItems(b.items, selectedIndex, (d, which) -> {
                selectedIndex = which;
                b.singleChoiceCallback.onSelection(this, null, which, b.items[which]);
            });
        }
        if (b.inputCallback != null) {
            input = new EditText(b.context);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            ab.setView(input);
        } else {
            input = null;
        }
        if (b.positiveText != null) {
            ab.setPositiveButton(b.positiveText, (d, w) -> {
                if (b.inputCallback != null) {
                    b.inputCallback.onInput(this, input.getText());
                }
                if (b.onPositive != null) {
                    b.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (b.negativeText != null) {
            ab.setNegativeButton(b.negativeText, (DialogInterface.OnClickListener) null);
        }
        dialog = ab.create();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.dialog.show();
            return materialDialog;
        }
    }
}
