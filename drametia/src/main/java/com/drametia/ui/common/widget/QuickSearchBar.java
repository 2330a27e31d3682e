/*
 * Provides a one-row keyword search: a label, a text box preloaded with the hint string, and an
 * image button. Focus handling swaps the hint out and back in, so the hint acts as a placeholder.
 * One IQuickSearchBarModifyListener at a time receives the trimmed text when Enter is pressed in
 * the box or the button is clicked, and modifySearchText filters out the hint itself.
 */
package com.drametia.ui.common.widget;

import com.drametia.basic.resource.manager.ResourceManager;
import com.drametia.ui.common.widget.listener.IQuickSearchBarModifyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class QuickSearchBar extends HComposite
{
	private static String toolTip = "编码、名称、规格或拼音首字母";
	private HText text;
	private HButton button;
	private KeyListener textKeyListener;
	private SelectionListener buttonSelectionListener;
	
	public QuickSearchBar(Composite parent, int style)
	{
		super(parent, style);
		
		// Three columns hold label, text and button; zero spacing keeps the button flush against
		// the text, while the text's 5-pixel indent separates it from the label.
		GridLayout gl_this = new GridLayout(3, false);
        gl_this.marginWidth = 0;
        gl_this.marginHeight = 0;
        gl_this.horizontalSpacing = 0;
        setLayout(gl_this);
        
        createSearchControls(this);
        addListener2TextControl();
	}
	
	private void createSearchControls(Composite parent)
	{
		HLabel label = new HLabel(parent, SWT.NONE);
		label.setText("快速搜索");
		
		text = new HText(parent, SWT.BORDER);
		text.setText(toolTip);
		text.setToolTipText(new StringBuilder("输入").append(toolTip).append("后按回车搜索").toString());
		// Width hint of 175 pixels; -1 is SWT.DEFAULT, which leaves the height to the control.
		GridData gd_text = new GridData(175, -1);
		gd_text.horizontalIndent = 5;
		text.setLayoutData(gd_text);
		
		button = new HButton(parent, SWT.NONE);
		button.setToolTipText("点击搜索");
		button.setImage(ResourceManager.getImage("查找.png"));
		button.setLayoutData(new GridData(20, 20));
	}
	
	private void addListener2TextControl()
	{
		// Gaining focus clears the hint, a typed keyword stays. Losing focus with only
		// whitespace puts the hint back.
		text.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				if (text.getText().equals(toolTip))
				{
					text.setText("");
				}
			}
			
			public void focusLost(FocusEvent e)
			{
				if (text.getText().trim().equals(""))
				{
					text.setText(toolTip);
				}
			}
		});
	}
	
	public void addModifyListener(final IQuickSearchBarModifyListener listener)
	{
		// Detaches both earlier listeners first, so only the newest listener is called.
		removeModifyListener();
		
		textKeyListener = new KeyAdapter() 
		{
			public void keyPressed(KeyEvent e)
			{
			    // Only the carriage-return character starts a search; every other key is ignored.
			    if(e.character == SWT.CR) 
			    {
			    	modifySearchText(listener);
	            }
			}
		};
		text.addKeyListener(textKeyListener);	
		
		buttonSelectionListener = new SelectionAdapter()
		{
	        public void widgetSelected(SelectionEvent e)
	        {
	        	modifySearchText(listener);
	        }
	    };
	    button.addSelectionListener(buttonSelectionListener);
	}
	
	public void removeModifyListener()
	{
		if (textKeyListener != null)
		{
			text.removeKeyListener(textKeyListener);
		}
		
		if (buttonSelectionListener != null)
		{
			button.removeSelectionListener(buttonSelectionListener);
		}
	}
	
	private void modifySearchText(IQuickSearchBarModifyListener listener)
	{
    	// Compares the trimmed text with the hint, so a field still showing the hint sends
    	// nothing, and typing exactly the hint is suppressed too; pressing Enter in an empty
    	// focused field sends an empty string.
    	String searchText = text.getText().trim();
    	if (!searchText.equals(toolTip))
    	{
    		listener.modify(searchText);
    	}
	}
}
