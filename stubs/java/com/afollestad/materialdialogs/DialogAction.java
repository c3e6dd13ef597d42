// Stand-in for MaterialDialogs 0.9.x (com.afollestad.material-dialogs:core), which is not served
// here: the buttons of a dialog.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
