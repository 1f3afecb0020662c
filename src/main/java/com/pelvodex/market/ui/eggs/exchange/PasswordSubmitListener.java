/*
 * Submit button handler for the password dialog: on click it reads the entered text, trims
 * surrounding whitespace and asks the controller to verify it for the bound prize.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.EditText;

class PasswordSubmitListener implements View.OnClickListener {
    final EggExchangeAdapter controller;
    private final EditText input;
    private final GoldenEggBean prize;

    PasswordSubmitListener(EggExchangeAdapter controller, EditText input, GoldenEggBean prize) {
        this.controller = controller;
        this.input = input;
        this.prize = prize;
    }

    @Override
    public void onClick(View view) {
        this.controller.verifyPassword(this.input.getText().toString().trim(), this.prize);
    }
}
