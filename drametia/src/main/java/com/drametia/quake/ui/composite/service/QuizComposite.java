/*
 * Lets the user pick a quiz category, then either a past exam of a chosen year or a random paper,
 * and starts it in the QuestionComposite below. Radio buttons for categories are built from the
 * quizzes loaded once in the constructor. The year combo is refilled from the same list whenever a
 * category is picked. The start button first checks exam membership. On success it asks the
 * question area to load a formal or random paper and flips the started flag, which later triggers
 * a confirm before restarting.
 */
package com.drametia.quake.ui.composite.service;

import com.drametia.quake.market.model.quiz.Quiz;
import com.drametia.quake.quiz.QuizUtil;
import com.drametia.quake.theme.composite.TButton;
import com.drametia.quake.theme.composite.TComposite;
import com.drametia.quake.theme.composite.TLabel;
import com.drametia.quake.ui.composite.ExamMemberUpgradeDialog;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 模拟考试
 */
public class QuizComposite extends TComposite {
	private Button styleRandom;
	private Button styleFormal;
	private CLabel startQuiz;
	/**
	 * One radio button per distinct category, in the order returned by QuizUtil; getQuizType and
	 * the listeners read from this list.
	 */
	private List<Button> btnQuizTypes = new ArrayList<Button>();
	private Combo formalYear;
	private QuestionComposite questionComposite;
	/**
	 * Set only when the question area reports a successful load and never cleared, so every later
	 * start asks for confirmation.
	 */
	private boolean started;
	private List<Quiz> quizs;

	public QuizComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout());
		// Must run before createSettingArea, which builds the category buttons and year lists from
		// this list.
		quizs = QuizUtil.getQuizs();
		createSettingArea(this);
		createQuizArea(this);
		// Needs formalYear and the category buttons to exist already, because it fills the combo
		// for the first category.
		initSelections();
		addListeners();
	}

	private void createSettingArea(Composite parent) {
		// 类别
		List<String> quizTypes = QuizUtil.getDistinctQuizTypes(quizs);
		Composite compQuizType = new TComposite(parent, SWT.NONE);
		// Six columns: the caption takes column one and five category buttons follow on each row.
		compQuizType.setLayout(new GridLayout(6, false));
		compQuizType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Label quizType = new TLabel(compQuizType, SWT.NONE);
		quizType.setFont(labelFont);
		quizType.setText("考试类别：");
		for (int i = 0; i < quizTypes.size(); i++) {
			// From the second row onward a blank label fills column one. For example, with 7
			// categories row one holds the caption plus categories 0–4, and row two holds a blank
			// plus categories 5 and 6.
			if (i > 0 && i % 5 == 0) {
				// 占位，使每行的类别按钮对齐
				new TLabel(compQuizType, SWT.NONE);
			}
			Button btnType = new TButton(compQuizType, SWT.RADIO);
			btnType.setText(quizTypes.get(i));
			btnQuizTypes.add(btnType);
		}
		
		// 类型
		Composite compQuizStyle = new TComposite(parent, SWT.NONE);
		compQuizStyle.setLayout(new GridLayout(4, false));
		compQuizStyle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Label quizStyle = new TLabel(compQuizStyle, SWT.NONE);
		quizStyle.setFont(labelFont);
		quizStyle.setText("考试类型：");
		styleFormal = new TButton(compQuizStyle, SWT.RADIO);
		styleFormal.setText(QuizStyle.FORMER.getName());
		// The style code stored here is what getQuizStyle returns and resetQuiz compares against.
		styleFormal.setData(QuizStyle.FORMER.getCode());
		formalYear = new Combo(compQuizStyle, SWT.READ_ONLY);
		styleRandom = new TButton(compQuizStyle, SWT.RADIO);
		styleRandom.setText(QuizStyle.RANDOM.getName());
		styleRandom.setData(QuizStyle.RANDOM.getCode());
		
		startQuiz = new CommonButton(parent, SWT.NONE, 80);
		startQuiz.setText("开始考试");
	}
	
	private void resetQuiz() {
		String quizType = getQuizType();
		String quizStyle = getQuizStyle();
		boolean result = false;
		if (QuizStyle.FORMER.getCode().equals(quizStyle)) {
			String quizYear = formalYear.getText();
			// The year comes from the combo's visible text, so it is whatever
			// updateFormalYearCombo last selected.
			result = questionComposite.initialFormal(quizType, quizYear);
		} else {
			result = questionComposite.initialRandom(quizType);
		}
		if (result) {
			started = true;
		}
	}
	
	private String getQuizStyle() {
		String quizStyle = "";
		// Any state other than Random selected counts as the past-exam style.
		if (styleRandom.getSelection()) {
			quizStyle = (String) styleRandom.getData();
		} else {
			quizStyle = (String) styleFormal.getData();
		}
		return quizStyle;
	}
	
	private String getQuizType() {
		for (Button typeBtn : btnQuizTypes) {
			if (typeBtn.getSelection()) {
				return typeBtn.getText();
			}
		}
		// Empty when no category button is selected, which only happens if the quiz list yielded
		// no categories.
		return "";
	}

	private void createQuizArea(Composite parent) {
		questionComposite = new QuestionComposite(parent, SWT.NONE);
	}

	private void addListeners() {
		for (Button typeBtn : btnQuizTypes) {
			typeBtn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Button button = (Button) e.widget;
					if (button.getSelection()) {
						updateFormalYearCombo(button.getText());
					}
				}
			});
		}
		
		styleFormal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.widget;
				// A radio button also fires a selection event when it is deselected, so picking
				// Random disables the year combo and picking past exam enables it.
				formalYear.setEnabled(button.getSelection());
			}
		});
		
		startQuiz.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Without exam membership only the upgrade dialog opens and the quiz is left as it
				// was.
				if (!QuizUtil.checkQuizAuth()) {
					new ExamMemberUpgradeDialog(getShell()).open();
				} else {
					if (started) {
						// The restart confirmation is only asked once a quiz has loaded
						// successfully.
						if (!openConfirm("将会重新开始考试，确定吗？")) {
							return;
						}
					}
					resetQuiz();
					// Checked again after resetQuiz, so the caption changes to restart only once a
					// load has succeeded.
					if (started) {
						CLabel button = (CommonButton) e.widget;
						button.setText("重新开始");
					}
				}
			}
		});
	}

	private void initSelections() {
		if (!CollectionUtil.isEmpty(btnQuizTypes)) {
			btnQuizTypes.get(0).setSelection(true);
			updateFormalYearCombo(btnQuizTypes.get(0).getText());
		}
		styleFormal.setSelection(true);
	}
	
	private void updateFormalYearCombo(String quizType) {
		List<String> years = QuizUtil.getYearsOfQuiz(quizs, quizType);
		formalYear.setItems(CollectionUtil.toArray(years, String.class));
		// Picks the first year so a past exam has a year even before the user touches the combo.
		formalYear.select(0);
	}

}
