/*
 * Keeps one quiz session in a lazily created singleton. initialRandom or initialFormal swaps in a
 * new QuizWrapper only when it has questions; callers then loop on hasNextQuestion and
 * getNextQuestion, call correct for each right answer, and finish with generateQuizResult.
 * currentNo counts the questions already served, so right after getNextQuestion it is the 1-based
 * position of currentQuestion. Methods that read quiz need a successful initialise first, and the
 * title, answer and correct methods also need a question to have been served.
 */
package com.drametia.quake.quiz;

import com.drametia.quake.market.model.quiz.Question;
import com.drametia.support.tools.NumberUtil;

import java.util.List;

public class QuizManager {

    private static QuizManager instance;

    private QuizWrapper quiz;
    private Question currentQuestion;
    private Question lastQuestion;
    private int currentNo;
    private int correctNum;

    public static QuizManager getInstance() {
        if (instance == null) {
            instance = new QuizManager();
        }
        return instance;
    }

    private QuizManager() {

    }

    public List<Question> getQuestions() {
        return quiz.getQuestions();
    }

    public Question getLastQuestion() {
        return lastQuestion;
    }

    /**
     * When the fetch comes back empty, the previous quiz and its counters are kept and false is
     * returned.
     */
    public boolean initialRandom(String quizType) {
        QuizWrapper newQuiz = new QuizWrapper(quizType);
        if (newQuiz.hasQuestions()) {
            quiz = newQuiz;
            lastQuestion = null;
            currentQuestion = null;
            currentNo = 0;
            correctNum = 0;
            return true;
        }
        return false;

    }

    public boolean initialFormal(String quizType, String year) {
        QuizWrapper newQuiz = new QuizWrapper(quizType, year);
        if (newQuiz.hasQuestions()) {
            quiz = newQuiz;
            lastQuestion = null;
            currentQuestion = null;
            currentNo = 0;
            correctNum = 0;
            return true;
        }
        return false;
    }

    public String generateQuizResult() {
        // Accuracy is measured over every loaded question, not only the answered ones; e.g. 3
        // correct out of 4 loaded passes (3, 4) to NumberUtil.getPercent.
        return String.format("所有题目已做完，您一共答对了 %s 道题，准确率为 %s%%！", correctNum, NumberUtil.getPercent(correctNum, quiz.getQuestionNum()));
    }

    public boolean hasNextQuestion() {
        // currentNo indexes the next unserved question, and QuizWrapper returns null once it
        // passes the end.
        if (quiz.getQuestionAtIndex(currentNo) != null) {
            return true;
        }
        return false;
    }

    public Question getNextQuestion() {
        // lastQuestion takes the previous question before the index advances, so it is still null
        // after the first call.
        lastQuestion=currentQuestion;
        currentQuestion = quiz.getQuestionAtIndex(currentNo);
        currentNo++;
        return currentQuestion;
    }

    public int getCurrentNo() {
        return currentNo;
    }

    public Question getCurrentQuestion() {
        return currentQuestion;
    }

    public String generateQuestionTitle() {
        String result = "第 %s 题";
        switch (quiz.getQuizStyle()) {
        case RANDOM:
            result = String.format(result, currentNo);
            break;
        case FORMER:
            // A stored number of 0 falls back to the serving position; e.g. the third served
            // question with stored number 12 is titled 第 12 题.
            if (currentQuestion.getQuestionNo() == 0) {
                result = String.format(result, currentNo);
            } else {
                result = String.format(result, currentQuestion.getQuestionNo());
            }
            break;
        default:
            break;

        }
        return String.format("%s (%s) ", result, currentQuestion.getType());
    }

    public String getCurrentAnswer() {
        return currentQuestion.getAnswer();
    }

    /**
     * The flag set on the question is what postQuizResult sends back to the service.
     */
    public void correct() {
        currentQuestion.setCorrect(true);
        correctNum++;
    }
}
