/*
 * Holds one fetched question list together with its style. The one-argument constructor loads
 * random practice questions and the two-argument one loads past-exam questions by type and year;
 * both fetch through QuizUtil during construction. QuizManager reads the questions by index.
 */
package com.drametia.quake.quiz;

import com.drametia.quake.market.model.quiz.Question;
import com.drametia.quake.quiz.QuestionTypes.QuizStyle;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

public class QuizWrapper {

    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }

    public QuizStyle getQuizStyle() {
        return quizStyle;
    }

    private QuizStyle quizStyle;

    public QuizWrapper(String quizType) {
        quizStyle = QuizStyle.RANDOM;
        questions = QuizUtil.getRandomQuestions(quizType);
    }

    public QuizWrapper(String examType, String year) {
        quizStyle = QuizStyle.FORMER;
        questions = QuizUtil.getFormalQuestions(examType, year);
    }

    public boolean hasQuestions() {
        return !questions.isEmpty();
    }

    public Question getQuestionAtIndex(int index) {
        if (CollectionUtil.isEmpty(questions)) {
            return null;
        }
        // An index equal to size is already out of range, so this returns null instead of
        // throwing.
        if (questions.size() <= index) {
            return null;
        }
        return questions.get(index);
    }

    public int getQuestionNum() {
        return questions.size();
    }
}
