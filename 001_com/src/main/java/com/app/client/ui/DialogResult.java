/*
 * The three dialog answers; toString returns the label Yes, No or Cancel.
 */
package com.app.client.ui;

public enum DialogResult {
  YES("Yes"),
  NO("No"),
  CANCEL("Cancel");

  private String label;

  private DialogResult(String label) {
    this.label = label;
  }

  public String toString() {
    return this.label;
  }
}
