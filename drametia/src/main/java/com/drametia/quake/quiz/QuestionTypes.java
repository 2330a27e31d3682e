/*
 * Type labels that QuizUtil compares with Question.getType(), plus the QuizStyle values that
 * separate random practice from past-exam quizzes.
 */
package com.drametia.quake.quiz;

class QuestionTypes {

    // 单选
    static final String SINGLE_CHOICE = "单选";
    // 多选
    static final String MULTI_CHOICE = "多选";
    // 是非
    static final String BOOLEAN_CHOICE = "是非";

    /**
     * 答题方式
     * 
     */
    enum QuizStyle {
        // 随机练习
        RANDOM,
        // 历年题
        FORMER
    }
}
