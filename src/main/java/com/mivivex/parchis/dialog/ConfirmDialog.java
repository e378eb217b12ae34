/*
 * A reusable yes/no confirmation dialog built on AlertDialog.Builder, with an optional title and a
 * required message, given either as strings or as resource ids. The caller creates a subclass that
 * overrides ok() and cancel(), then builds and shows the dialog. Each button calls the matching
 * hook.
 */
package com.mivivex.parchis.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.mivivex.parchis.R;

public class ConfirmDialog extends AlertDialog.Builder
{
	public ConfirmDialog(int texto, Context ctx)
	{
		this(ctx.getResources().getString(texto),ctx);
	}
	
	public ConfirmDialog(String texto, Context ctx)
	{
		this(null,texto,ctx);
	}
	
	public ConfirmDialog(int titulo, int texto, Context ctx)
	{
		this(ctx.getResources().getString(titulo),
				ctx.getResources().getString(texto),ctx);
	}
		
	public ConfirmDialog(String titulo, String texto, Context ctx)
	{
		// The dialog theme is applied by wrapping the caller's context, so every dialog this
		// builder creates uses CustomDialogTheme.
		super(new ContextThemeWrapper(ctx, R.style.CustomDialogTheme));
		
		if(titulo != null)
		{
			setTitle(titulo);
		}
		setMessage(texto);
		// With back-press cancelling disabled, the dialog only closes through one of its two
		// buttons.
		setCancelable(false);

		setPositiveButton(R.string.si, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,
					int id)
			{
				// The positive button is dismissed automatically by AlertDialog after this
				// listener returns.
				ok();				
			}			
		});

		setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,
					int id)
			{
				// The listener interface has no cancel() method, so this calls
				// ConfirmDialog.cancel(), the subclass hook. dialog.cancel() then closes the
				// dialog.
				cancel();
				dialog.cancel();
			}			
		});
	}
	
	/**
	 * Acción a ejecutar si el usuario confirma.
	 */
	public void ok()
	{
	}
	
	/**
	 * Acción a ejecutar si el usuario cancela.
	 */
	public void cancel()
	{
	}
}
