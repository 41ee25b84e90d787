/*
 * Handles clicks on a PIN-style keypad popup that edits a caller-supplied EditText. Button ids are
 * looked up by resource name on every click: one dismisses, one confirms after a minimum-length
 * check, and one deletes the last character.
 */
package com.rendavio.rodlopoa;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

public final class PinInputPopup extends PopupWindow implements View.OnClickListener {

  private Context context;
  private EditText input;
  private int minLength;
  private String text;
  private boolean spacedFormat;
  private boolean errorShown;

  public PinInputPopup(Context context, EditText input, int minLength, boolean spacedFormat) {
    super(context);
    this.context = context;
    this.input = input;
    this.minLength = minLength;
    this.spacedFormat = spacedFormat;
    this.text = input.getText().toString();
  }

  /**
   * Shows the message as a long toast and switches the input to an error background looked up by
   * name.
   */
  private void showError(String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    input.setBackgroundResource(
        ResourceUtils2.getExtraResourceId(
            context,
            StringDecoder.decode("")));
    errorShown = true;
  }

  @Override
  public final void onClick(View view) {
    text = input.getText().toString();
    int dismissId =
        ResourceUtils2.getResourceId(
            context, StringDecoder.decode(""));
    if (view.getId() == dismissId) {
      dismiss();
    } else {
      if (view.getId()
          == ResourceUtils2.getResourceId(
              context, StringDecoder.decode(""))) {
        // A minLength of 0 or less skips validation, so confirm always dismisses.
        if (minLength > 0) {
          String errorTemplate;
          String minLengthError;
          if (spacedFormat) {
            // Spaces are ignored when counting: with minLength 6, "1234 56" has 6 digits and
            // passes.
            if (text.replace(" ", "").length() < minLength) {
              errorTemplate =
                  ResourceUtils2.getStringResource(
                      context,
                      StringDecoder.decode(
                          ""));
              minLengthError = String.format(errorTemplate, minLength);
              showError(minLengthError);
              return;
            }
          } else if (text.length() < minLength) {
            errorTemplate =
                ResourceUtils2.getStringResource(
                    context,
                    StringDecoder.decode(
                        ""));
            minLengthError = String.format(errorTemplate, minLength);
            showError(minLengthError);
            return;
          }
        }
        dismiss();
      } else if (view.getId()
          == ResourceUtils2.getResourceId(
              context, StringDecoder.decode("")))
        if (text.length() > 0) {
          // In spaced format a trailing separator is removed together with the last digit.
          if (spacedFormat && text.length() % 5 == 0) {
            // "1234 " has length 5 and becomes "123"; "1234 5678 " (length 10) becomes "1234 567".
            text = text.substring(0, text.length() - 2);
          } else {
            text = text.substring(0, text.length() - 1);
          }
          this.input.setText(text);
          // Keeps the caret at the end after the text shrinks.
          this.input.setSelection(this.input.getText().length());
        }
    }
  }
}
