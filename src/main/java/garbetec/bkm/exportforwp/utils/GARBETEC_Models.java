/*
 * Plain mutable holders for the UI state of the menu buttons. ButtonPress names the three menu
 * buttons, and CurrentButton pairs the pressed button with its view and popup. The no-argument
 * constructors leave every field null. GARBETEC_Const.currentButton holds one shared CurrentButton
 * instance.
 */
package garbetec.bkm.exportforwp.utils;

import android.view.View;

/**
 * Data models
 *
 */
public class GARBETEC_Models {

    public static enum ButtonPress {
        help, about, settings
    }

    public static class CurrentButton {
        public ButtonPress btnName;
        public View view;
        public View popup;

        public CurrentButton() {
            btnName = null;
            view = null;
            popup = null;
        }

        public CurrentButton(ButtonPress btnName, View view, View popup) {
            this.btnName = btnName;
            this.view = view;
            this.popup = popup;
        }
    }

    public static class CurrentHelpButton {
        public View view;

        public CurrentHelpButton() {
            view = null;
        }

        public CurrentHelpButton(View view) {
            this.view = view;
        }
    }
}
