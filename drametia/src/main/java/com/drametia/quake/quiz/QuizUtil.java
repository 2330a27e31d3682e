/*
 * Static helpers for the quiz feature: REST calls to quizService endpoints built by
 * RestServiceFactory, checks of a question's type label, selection lists built from Quiz records,
 * and an SWT Browser that shows a question's image. QuizWrapper calls the two question fetchers.
 * postQuizResult sends back the list held by the QuizManager singleton, including the correct
 * flags set during play.
 */
package com.drametia.quake.quiz;

import com.drametia.quake.client.service.impl.RestServiceFactory;
import com.drametia.quake.login.dialog.LoginManager;
import com.drametia.quake.market.model.quiz.Question;
import com.drametia.quake.market.model.quiz.Quiz;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cxf.jaxrs.client.WebClient;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class QuizUtil {

    public static List<Quiz> getQuizs() {
        WebClient webClient = RestServiceFactory.createWebClient("quizService", "getQuizs");
        return (List<Quiz>) webClient.getCollection(Quiz.class);
    }

    public static boolean checkQuizAuth() {
        WebClient webClient = RestServiceFactory.createWebClient("quizService", "checkQuizAuth");
        // Posts the login details from LoginManager and returns the service's Boolean reply.
        return webClient.post(LoginManager.getInstance().getDetail(), Boolean.class);
    }

    public static List<Question> getRandomQuestions(String quizType) {
        // A blank type skips the request and returns an empty list, which QuizWrapper.hasQuestions
        // treats as no quiz.
        if (StringUtil.isStringEmptyOrNull(quizType)) {
            return new ArrayList<Question>();
        }
        WebClient webClient = RestServiceFactory.createWebClient("quizService", "getRandomQuestionsByQuizType", quizType);
        // The user's rights from LoginManager form the request body, and quizType is passed as the
        // extra argument.
        return (List<Question>) webClient.postAndGetCollection(LoginManager.getInstance().getRights(), Question.class);
    }

    public static List<Question> getFormalQuestions(String examType,String year) {
        if(StringUtil.isStringEmptyOrNull(examType) || StringUtil.isStringEmptyOrNull(year)){
            return new ArrayList<Question>();
        }
        // Type and year are joined with a slash into one argument; a blank value in either skips
        // the call.
        WebClient webClient = RestServiceFactory.createWebClient("quizService", "getFormalQuestionsByQuizTypeAndYear", String.format("%s/%s",examType,year));
        return (List<Question>) webClient.postAndGetCollection(LoginManager.getInstance().getRights(), Question.class);
    }

    public static void postQuizResult() {
        // Needs a quiz already loaded in QuizManager; the whole list is posted, answered or not.
        List<Question> questions=QuizManager.getInstance().getQuestions();
        WebClient webClient = RestServiceFactory.createWebClient("quizService", "updateQuestionResult");
        webClient.postCollection(questions, Question.class);
    }

    public static boolean isSingleChoice(Question question) {
        // With the constant first, a null type gives false instead of throwing.
        return QuestionTypes.SINGLE_CHOICE.equals(question.getType());
    }

    public static boolean isMultiChoice(Question question) {
        return QuestionTypes.MULTI_CHOICE.equals(question.getType());
    }

    public static boolean isBooleanChoice(Question question) {
        return QuestionTypes.BOOLEAN_CHOICE.equals(question.getType());
    }


    /**
     * Keeps first-seen order and drops repeats with a linear contains check; e.g. types A, B, A
     * give [A, B].
     */
    public static List<String> getDistinctQuizTypes(List<Quiz> quizs){
        List<String> result=new ArrayList<String>();
        for(Quiz quiz:quizs){
            if(!result.contains(quiz.getType())){
                result.add(quiz.getType());
            }
        }
        return result;
    }
    
    public static List<String> getYearsOfQuiz(List<Quiz> quizs,String quizType){
        if(StringUtil.isStringEmptyOrNull(quizType)){
            return new ArrayList<String>();
        }
        // The set removes duplicate years, so its iteration order does not matter before sorting.
        Set<String> set=new HashSet<String>();
        for(Quiz quiz:quizs){
            if(!quizType.equals(quiz.getType())){
                continue;
            }
            set.add(quiz.getYear());
        }
        List<String> result=new ArrayList<String>(set);
        
        // Comparing o2 to o1 reverses natural string order, so larger strings come first.
        Collections.sort(result, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        
        return result;
        
    }

    public static void initBrowser(Composite parent, Question question){
        // Without a question or an image path nothing is added to the parent.
        if(question==null || StringUtil.isStringEmptyOrNull(question.getImagePath())){
            return;
        }
        String imgPath=question.getImagePath();
        Browser browser = new Browser(parent,16);
        // The new Menu has no items and replaces the browser's default context menu.
        browser.setMenu(new Menu(browser));
        // The stored image path is relative and gets the image host prefixed.
        imgPath="http://images.example/exam/"+imgPath;
        // Question text longer than 400 characters gets only a small 100 by 16 text link instead
        // of the inline image.
        if(question.getQuestion().length()>400){
            browser.setSize(100, 16);
            browser.setText(new StringBuilder().append("<body style='overflow:hidden;margin:0'><a href='").append(imgPath).append("' target='_blank'>点击查看图片</a></body>").toString());
        }else{
            // Otherwise the image is drawn at a fixed height of 100 in an 800 by 100 browser, and
            // clicking it opens the full image.
            int scaleHeight=100;
            browser.setSize(800, scaleHeight);
            browser.setText(new StringBuilder().append("<body style='overflow:hidden;margin:0'><a href='").append(imgPath)
                    .append("' target='_blank'><img src='").append(imgPath).append("' height=").append(scaleHeight).append("   border=0 alt='点击查看大图'/></a></body>").toString());
        }
    }

}
