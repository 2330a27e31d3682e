package com.drametia.quake.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.quake.market.model.SampleServer;
import com.drametia.quake.market.model.quiz.Question;
import com.drametia.quake.market.model.quiz.Quiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.client.WebClient;
import org.junit.After;
import org.junit.Test;

/**
 * Quiz lists of the server read as CXF reads them, then sorted out by QuizUtil.
 */
public class QuizReadTest {

	private final SampleServer server;

	public QuizReadTest() throws Exception {
		server = new SampleServer()
				.answer("/quake/rest/quizService/getQuizs",
						"<Quizs><Quiz><type>造价员</type><year>2013</year></Quiz>"
						+ "<Quiz><type>造价员</type><year>2014</year></Quiz>"
						+ "<Quiz><type>造价师</type><year>2014</year></Quiz></Quizs>")
				.answer("/quake/rest/quizService/getFormalQuestionsByQuizTypeAndYear/x/2014",
						"<Questions><Question><id>301</id><type>多选</type><question>哪些属于措施费?</question>"
						+ "<options>A. 脚手架||B. 钢筋||C. 模板</options><answer>AC</answer>"
						+ "<imagePath>q/301.png</imagePath><questionNo>7</questionNo>"
						+ "<answerTimes>40</answerTimes><wrongTimes>10</wrongTimes></Question></Questions>");
	}

	@After
	public void stop() {
		server.stop();
	}

	private WebClient client(String path) {
		return WebClient.create(server.base()).accept(MediaType.APPLICATION_XML).path(path);
	}

	@Test
	public void readsQuizTypesAndYears() {
		List<Quiz> quizs = new ArrayList<Quiz>(client("quake/rest/quizService/getQuizs").getCollection(Quiz.class));

		assertEquals(Arrays.asList("造价员", "造价师"), QuizUtil.getDistinctQuizTypes(quizs));
		assertEquals(Arrays.asList("2014", "2013"), QuizUtil.getYearsOfQuiz(quizs, "造价员"));
	}

	@Test
	public void readsQuestions() {
		List<Question> questions = new ArrayList<Question>(
				client("quake/rest/quizService/getFormalQuestionsByQuizTypeAndYear/x/2014")
						.postAndGetCollection(SampleServer.rights(), Question.class));

		Question question = questions.get(0);
		assertEquals(301L, question.getId());
		assertTrue(QuizUtil.isMultiChoice(question));
		assertEquals("哪些属于措施费?", question.getQuestion());
		assertArrayEquals(new String[] { "A. 脚手架", "B. 钢筋", "C. 模板" }, question.getOptions().split("\\|\\|"));
		assertEquals("AC", question.getAnswer());
		assertEquals("q/301.png", question.getImagePath());
		assertEquals(7, question.getQuestionNo());
		assertEquals(40, question.getAnswerTimes());
		assertEquals(10, question.getWrongTimes());
	}
}
