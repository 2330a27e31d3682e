/*
 * Runs a quiz with two PerQuestionComposite panels and a confirm button. One panel shows the
 * current question and the other shows the verdict for the previous one. Each click checks the
 * upper panel and loads the next question into the lower panel, then swaps them. After the last
 * question the lower panel shows the summary and the button is hidden.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.market.model.quiz.Question;
import com.drametia.quake.quiz.QuizManager;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.ui.frames.CommonButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class QuestionComposite extends TComposite {
	
	/**
	 * The upper panel holds the question being answered and the bottom one the last verdict; the
	 * two references swap after each answer.
	 */
	private PerQuestionComposite upperComposite; 
	private PerQuestionComposite bottomComposite;
	private CLabel nextButton;
	private Question currentQuestion;

	public QuestionComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
		upperComposite = new PerQuestionComposite(this, SWT.NONE);
		bottomComposite = new PerQuestionComposite(this, SWT.NONE);
	}
	
	/**
	 * Returns false and shows a notice when QuizManager finds no matching questions; otherwise it
	 * resets the screen to the first question.
	 */
	public boolean initialFormal(String quizType, String year){
		if(!QuizManager.getInstance().initialFormal(quizType, year)){
			openInformation("试卷生成失败，没有符合条件的题目！");
			return false;
		}
		initial();
		return true;
	}
	
	public boolean initialRandom(String quizType){
		if(!QuizManager.getInstance().initialRandom(quizType)){
			openInformation("试卷生成失败，没有符合条件的题目！");
			return false;
		}
		initial();
		return true;
	}
	
	/**
	 * Child order becomes upper panel, button, bottom panel; the bottom stays empty until the
	 * first answer.
	 */
	private void initial(){
		clear();
		
		currentQuestion = QuizManager.getInstance().getNextQuestion();
		
		upperComposite.update(currentQuestion);
		
		buildButton(this);
		
		nextButton.moveAbove(bottomComposite);
		
		refresh();
	}
	
	/**
	 * Moves the bottom panel above the upper one and swaps the references. The order ends as new
	 * question, button, old verdict: the panel that held the question now shows its verdict.
	 */
	private void swapQuestionComp(){
		bottomComposite.moveAbove(upperComposite);
		PerQuestionComposite temp = upperComposite;
		upperComposite = bottomComposite;
		bottomComposite = temp;
		nextButton.moveAbove(bottomComposite);
	}

	private void buildButton(Composite parent) {
		nextButton = new CommonButton(parent, SWT.NONE, 120);
		nextButton.setText("确定,下一题");
		
		nextButton.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e) {
				// hasSelected runs first, so updateWithAnswer never sees an empty answer here.
				if(!upperComposite.hasSelected()){
					openInformation("您尚未选择答案！");
					return;
				}
				upperComposite.updateWithAnswer();
				
				if(QuizManager.getInstance().hasNextQuestion()){
					// The bottom panel's update clears the verdict it showed before, so only one
					// earlier verdict is ever kept.
					bottomComposite.update(QuizManager.getInstance().getNextQuestion());
					swapQuestionComp();
					refresh();
				}else{
					// On the last question the summary goes into the bottom panel, and after the
					// swap it sits on top.
					bottomComposite.displayResult();
					swapQuestionComp();
					hideNextButton();
					refresh();
				}
			}
		});
	}

	/**
	 * Disposes the panels' children directly, so their own selections lists are not reset.
	 */
	private void clear() {
		for(Control control : upperComposite.getChildren()){
			control.dispose();
		}
		for(Control control : bottomComposite.getChildren()){
			control.dispose();
		}
		
		if(nextButton != null){
			nextButton.dispose();
		}
	}
	
	/**
	 * Each panel is packed to its new content before this composite lays them out.
	 */
	private void refresh() {
		upperComposite.pack();
		upperComposite.layout();
		
		bottomComposite.pack();
		bottomComposite.layout();
		
		layout();
	}

	/**
	 * Excluding it from the GridData as well as hiding it means the layout leaves no gap where the
	 * button was.
	 */
	public void hideNextButton() {
		((GridData)nextButton.getLayoutData()).exclude = true;
		nextButton.setVisible(false);
	}
	
}
