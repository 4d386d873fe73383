/*
 * AlertDialog subclass that adds nothing; its protected constructor limits creation to this
 * package and to subclasses.
 */
package com.dravano.freefullmovies.utillities;

import android.app.AlertDialog;
import android.content.Context;

public class CustomAlertDialog extends AlertDialog{

	protected CustomAlertDialog(Context context) {
		super(context);
	}
	
}
