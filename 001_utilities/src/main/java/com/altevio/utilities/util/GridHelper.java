/*
 * Gives an SWT control a new GridData and sets its fill, grab, size hint and indent fields. The
 * static layoutFill methods build a helper and call fillHorizontal, fillVertical or both on that
 * one GridData. An instance keeps the GridData so the setters can change it later.
 */
package com.altevio.utilities.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public class GridHelper
{
	
	/**
	 * The same object the constructor attached to the control, so each setter writes into the
	 * control's layout data and applies at the parent's next layout.
	 */
	private GridData gridData;
	
	public static void layoutFillHorizontal(
			Control control, int widthHint, int horizontalIndent)
	{
		new GridHelper(control).fillHorizontal(widthHint, horizontalIndent);
	}

	public static void layoutFillVertical(Control control,
			int heightHint, int verticalIndent)
	{
		new GridHelper(control).fillVertical(heightHint, verticalIndent);
	}
	
	public static void layoutFillBoth(Control control, int widthHint, int heightHint,
			int horizontalIndent, int verticalIndent)
	{
		// One helper serves both calls so both axes land on one GridData; a second helper would
		// attach a new GridData and drop the horizontal settings.
		GridHelper helper = new GridHelper(control);
		helper.fillHorizontal(widthHint, horizontalIndent);
		helper.fillVertical(heightHint, verticalIndent);
	}
	
	public GridHelper(Control control)
	{
		// Any layout data the control already had is replaced.
		gridData = new GridData();
		control.setLayoutData(gridData);
	}

	public void fillHorizontal(int widthHint, int horizontalIndent) {
		gridData.widthHint = widthHint;
		gridData.horizontalIndent = horizontalIndent;
		// FILL together with grab stretches the control across spare width in its cell, while
		// widthHint still sets its preferred width.
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
	}
	
	public void fillVertical(int heightHint, int verticalIndent) {
		gridData.heightHint = heightHint;
		gridData.verticalIndent = verticalIndent;
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessVerticalSpace = true;
	}
	
	public void setHorizontalIndent(int horizontalIndent)
	{
		gridData.horizontalIndent = horizontalIndent;
	}
	
	public void setVerticalIndent(int verticalIndent)
	{
		gridData.verticalIndent = verticalIndent;
	}
	
	public void setVerticalAlign(int verticalAlignment)
	{
		gridData.verticalAlignment = verticalAlignment;
	}
	
	public void setHorizontalAlign(int horizontalAlignment)
	{
		gridData.horizontalAlignment = horizontalAlignment;
	}
}
