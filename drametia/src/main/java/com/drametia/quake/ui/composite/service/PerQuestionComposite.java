/*
 * Runs one quiz question on screen: it shows the text, an optional picture, a wrong-answer rate
 * and the choice buttons, then turns into a one-line verdict label once the answer is checked.
 * update builds the widgets and fills selections, and both the get*Answer helpers and hasSelected
 * read that list. Call update first. updateWithAnswer then disposes every child of mainComposite
 * except result, which carries the old question in its tooltip. clear and displayResult replace
 * all content.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.market.model.quiz.Question;
import com.drametia.quake.quiz.QuizManager;
import com.drametia.quake.quiz.QuizUtil;
import com.drametia.quake.theme.composite.TButton;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PerQuestionComposite extends TComposite {
	
	/**
	 * Marker inside the question text where the picture goes; the text is split around it, and the
	 * tooltip replaces it with a plain word.
	 */
	private static final String IMAGE_TAG = "<img>";
	
	private Question question;
	
	/**
	 * Option buttons in display order, filled by the update*Options methods; it is null after
	 * clear and stays null if no question type matched.
	 */
	private List<Button> selections;
	/**
	 * Verdict label, created first in mainComposite so it survives the disposal in
	 * updateWithAnswer; it stays hidden and excluded from layout until then.
	 */
	private Label result;
	private Composite mainComposite;

	public PerQuestionComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout());
		this.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false));
	}
	
	/**
	 * A null question leaves the current widgets untouched. Otherwise the old content is disposed
	 * and a fresh mainComposite is built.
	 */
	public void update(Question question){
		if(question == null){
			return;
		}
		clear();
		this.question = question;
		mainComposite = new TComposite(this, SWT.NONE);
		mainComposite.setLayout(new GridLayout());
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false));
		
		result = new TLabel(mainComposite, SWT.NONE);
		result.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		((GridData)result.getLayoutData()).exclude = true;
		result.setVisible(false);
		result.setFont(labelFont);
		
		// The text comes from QuizManager's current question, not from the argument, while options
		// and counters come from the argument.
		String questionStr = QuizManager.getInstance().getCurrentQuestion().getQuestion();
		int indexOfImg = questionStr.indexOf(IMAGE_TAG);
		// Example: "ab<img>cd" gives a label "ab" after the title, then the picture from
		// QuizUtil.initBrowser, then a label "cd"; the last label is skipped when nothing follows
		// the marker.
		if(indexOfImg > -1){
			String questionStr1 = questionStr.substring(0, indexOfImg);
			String questionStr2 = questionStr.substring(indexOfImg + IMAGE_TAG.length());
			
			TLabel questionLabel1 = new TLabel(mainComposite, SWT.WRAP);
			questionLabel1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			questionLabel1.setText(QuizManager.getInstance().generateQuestionTitle() + questionStr1);
			
			QuizUtil.initBrowser(mainComposite, question);
			if(!StringUtil.isStringEmptyOrNull(questionStr2)){
				TLabel questionLabel2 = new TLabel(mainComposite, SWT.WRAP);
				questionLabel2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				questionLabel2.setText(questionStr2);
			}
			
		}else{
			TLabel questionLabel = new TLabel(mainComposite, SWT.WRAP);
			questionLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			questionLabel.setText(QuizManager.getInstance().generateQuestionTitle() + questionStr);
		}
		
		// The rate is shown only after at least one earlier answer, so getPercent never gets a
		// zero total; "%%" prints a literal percent sign.
		if(question.getAnswerTimes() > 0){
			TLabel percentLabel = new TLabel(mainComposite, SWT.NONE);
			percentLabel.setText(String.format("本题错误率: %s%%", NumberUtil.getPercent(question.getWrongTimes(), question.getAnswerTimes())));
		}
		
		// If no type matches, no buttons are made and selections stays null.
		if(QuizUtil.isSingleChoice(question)){
			updateSingleChoiceOptions(question, mainComposite);
		}else if(QuizUtil.isMultiChoice(question)){ 
			updateMultiChoiceOptions(question, mainComposite);
		}else if(QuizUtil.isBooleanChoice(question)){
			updateBooleanChoiceOptions(question, mainComposite);
		}
		refreshAll();
	}
	
	private void updateSingleChoiceOptions(Question question, Composite parent){
		// Options are joined by a literal "||" (escaped for the regex), so "A. x||B. y" gives two
		// radio buttons labelled "A. x" and "B. y".
		String[] options = question.getOptions().split("\\|\\|");
		
		selections = new ArrayList<Button>(options.length);
	
		for(String opt : options){
			Button selectionA = new TButton(parent, SWT.RADIO | SWT.WRAP);
			selectionA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			selectionA.setText(opt.trim());
			selections.add(selectionA);
		}
	}
	
	/**
	 * Same as the single-choice builder, but check boxes allow more than one choice.
	 */
	private void updateMultiChoiceOptions(Question question, Composite parent){
		String[] options = question.getOptions().split("\\|\\|");
		
		selections = new ArrayList<Button>(options.length);
		
		for(String opt : options){
			Button selectionA = new TButton(parent, SWT.CHECK | SWT.WRAP);
			selectionA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			selectionA.setText(opt.trim());
			selections.add(selectionA);
		}
	}
	
	/**
	 * Needs at least two "||"-separated parts in the options, or the indexing below throws; any
	 * parts after the second are ignored.
	 */
	private void updateBooleanChoiceOptions(Question question, Composite parent){
		Button selectionA = new TButton(parent, SWT.RADIO | SWT.WRAP);
		selectionA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button selectionB = new TButton(parent, SWT.RADIO | SWT.WRAP);
		selectionB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		selections = CollectionUtil.createList(selectionA, selectionB);
		String[] options = question.getOptions().split("\\|\\|");
		
		selectionA.setText(options[0].trim());
		selectionB.setText(options[1].trim());
	}
	
	/**
	 * Reads the choice according to question type. An empty answer shows a notice and changes
	 * nothing. Otherwise the buttons are disabled, the question widgets disposed and the verdict
	 * shown.
	 */
	public void updateWithAnswer(){

		if(question == null){
			return;
		}
		String answer = "";
		
		if(QuizUtil.isSingleChoice(question)){
			answer = getSingleChoiceAnswer(selections);
		}else if(QuizUtil.isMultiChoice(question)){ 
			answer = getMultiChoiceAnswer(selections);
		}else if(QuizUtil.isBooleanChoice(question)){
			answer = getBooleanChoiceAnswer(selections);
		}
		if("".equals(answer)){
			openInformation("您尚未选择答案！");
			return;
		}
		
		for(Button button : selections){
			button.setEnabled(false);
		}
		
		String rightAnswer = QuizManager.getInstance().getCurrentAnswer();

		// Everything except result is disposed, so after this the question is reachable only
		// through the tooltip set below.
		for(Control child : mainComposite.getChildren()){
			if(child != result){
				child.dispose();
			}
		}
		
		// The compare ignores case, so a picked "a" matches a stored "A"; only a correct answer is
		// reported to QuizManager.
		if(answer.equalsIgnoreCase(rightAnswer)){
			QuizManager.getInstance().correct();
			result.setText("上一题：回答正确!  鼠标放在这里可查看上一题题目。");
		}else{
			result.setText("上一题：回答错误!正确答案：" + rightAnswer + "!  鼠标放在这里可查看上一题题目。");
		}
		((GridData)result.getLayoutData()).exclude = false;
		result.setVisible(true);
		// The tooltip rebuilds the full question: the text with the image marker swapped for a
		// word, then each raw option on its own line.
		String tip = question.getQuestion().replace(IMAGE_TAG, "（图片）");
		for(String option : question.getOptions().split("\\|\\|")){
			tip += ("\n" + option);
		}
		new DefaultToolTip(result,DefaultToolTip.NO_RECREATE,false).setText(tip);
		result.pack();
		refreshAll();
	}
	
	/**
	 * The answer letter is the first character of the button text, e.g. "B. yes" gives "B"; the
	 * first selected button wins.
	 */
	public String getSingleChoiceAnswer(List<Button> selections){
		for(Button button : selections){
			if(button.getSelection() == true){
				return button.getText().substring(0, 1);
			}
		}
		return "";
	}
	
	/**
	 * Letters are joined in button order, so checking the first and third of "A…", "B…", "C…"
	 * gives "AC".
	 */
	public String getMultiChoiceAnswer(List<Button> selections){
		String answer = "";
		for(Button button : selections){
			if(button.getSelection() == true){
				answer += button.getText().substring(0, 1);
			}
		}
		return answer;
	}
	
	public String getBooleanChoiceAnswer(List<Button> selections){
		for(Button button : selections){
			if(button.getSelection() == true){
				return button.getText().substring(0, 1);
			}
		}
		return "";
	}
	
	/**
	 * Disposes all children, including mainComposite, and drops the option list.
	 */
	public void clear(){
		for(Control control : this.getChildren()){
			control.dispose();
		}
		selections = null;
	}

	@Override
	public void refreshAll() {
		pack();
		layout();
	}
	
	/**
	 * Needs selections built by update; after clear, or for an unmatched type, the list is null.
	 */
	public boolean hasSelected(){
		for(Button button : selections){
			if(button.getSelection() == true){
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces everything with the quiz summary text from QuizManager, then hands the result to
	 * QuizUtil.postQuizResult.
	 */
	public void displayResult() {
		clear();
		Label result = new TLabel(this, SWT.NONE);
		result.setFont(labelFont);
		result.setText(QuizManager.getInstance().generateQuizResult());
		QuizUtil.postQuizResult();
	}
	
}
