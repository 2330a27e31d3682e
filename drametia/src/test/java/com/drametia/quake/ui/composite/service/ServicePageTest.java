/*
 * Drives the service page's widgets in a test shell against a ReplacementServer that runs on a
 * temporary copy of the server data: the video list, the play dialog and play records, the free
 * resources with their downloads, and the quiz for unpaid and paid accounts. start() runs once
 * before every test and sets up the working folder, the extended accounts file, the server, the
 * download path, a demo sign-in and the hook that sends download tasks into queued. Tests find
 * widgets through TestSupport.children and handle any dialog an action opens through whileOpen.
 * whileOpen polls for new shells on a display timer, which can only fire while events are being
 * dispatched, for instance by the loop of a dialog the action opens. The demo sign-in is restored
 * after the paid test and again at class end.
 */
package com.drametia.quake.ui.composite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.drametia.quake.TestSupport.children;
import static com.drametia.quake.TestSupport.toolItem;
import static com.drametia.quake.TestSupport.signIn;

import com.drametia.quake.TestSupport;
import com.drametia.quake.download.DownloadTask;
import com.drametia.quake.market.model.OtherResource;
import com.drametia.quake.market.model.ResourceType;
import com.drametia.quake.market.model.quiz.Question;
import com.drametia.quake.market.model.video.Video;
import com.drametia.quake.market.model.video.VideoSerie;
import com.drametia.quake.quiz.QuizUtil;
import com.drametia.quake.theme.composite.TButton;
import com.drametia.quake.theme.composite.TLink;
import com.drametia.quake.ui.composite.ctrl.FreeVideoDownloadControl;
import com.drametia.quake.ui.composite.ctrl.VideoControl;
import com.drametia.quake.ui.composite.service.model.PlayRecord;
import com.drametia.quake.ui.composite.util.SystemConfigDealer;
import com.drametia.quake.ui.frames.ColorLink;
import com.drametia.quake.ui.frames.CommonButton;
import com.drametia.quake.ui.frames.path.SystemPathInfo;
import com.drametia.quake.ui.main.MainFrame;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quakestub.server.ReplacementServer;

/**
 * The services page against the replacement server, in a working folder made from src/main/dist:
 * videos, free resources and the quiz. The server runs on a copy of stubs/server-data to which
 * this test alone adds a paid account ("paid"), for the questions behind the quiz's gate; the
 * shipped accounts stay unpaid. Download tasks are caught where the download manager is handed them.
 */
public class ServicePageTest {

	/**
	 * As a class rule the folder exists before start() and is deleted after stop(), so the work,
	 * data and downloads folders last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ReplacementServer server;
	/**
	 * Parent of every page the tests build; whileOpen never closes it, so it survives all dialogs.
	 */
	private static Shell shell;
	/**
	 * Filled by the hook set in start() and shared by every test in the class, so a test that
	 * counts tasks must clear it first.
	 */
	private static final List<DownloadTask> queued = new ArrayList<DownloadTask>();

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.workingFolder(tmp.newFolder("work"));
		File data = tmp.newFolder("data");
		// The server reads this copy, so the rewrite below leaves the shipped data as it is.
		TestSupport.copy(TestSupport.dataDir().toPath(), data.toPath());
		String paid = "<LoginDetail password=\"paid123\"><userId>19999</userId><username>paid</username>"
				+ "<users><typeCode>3580</typeCode><type>学员</type><expired>false</expired></users></LoginDetail>";
		// The account is spliced in just before the closing root tag, making it the last entry; if
		// that tag were missing, replace would change nothing and the paid sign-in would fail.
		TestSupport.rewrite(new File(data, "accounts.xml").toPath(), xml -> xml.replace("</LoginDetails>", paid + "</LoginDetails>"));
		server = TestSupport.startPaid(data);
		// Play records are written into this folder too, which the play test checks through
		// getDownLoadPath.
		SystemConfigDealer.getInstance().setProperty(SystemConfigDealer.DOWNLOAD_PATH, tmp.newFolder("downloads").getPath());
		signIn("demo", "demo123");
		// From here on, tasks handed to the download manager are added to queued.
		TestSupport.catchDownloads(queued);
		// Built on MainFrame.display, the same display that whileOpen and the event-draining loops
		// use.
		shell = new Shell(MainFrame.display);
		shell.setSize(1100, 800);
	}

	@AfterClass
	public static void stop() {
		// Signing back in as demo before the server stops ends the session on the unpaid account,
		// whatever the last test did.
		signIn("demo", "demo123");
		server.stop();
	}

	@Test
	public void videosListSeriesByTypeAndEpisodesInOrder() {
		VideoComposite videos = new VideoComposite(shell, SWT.NONE);

		// Links whose data is a String are the type tags, in server order; links holding a
		// VideoSerie are the series of the selected first type.
		assertEquals(Arrays.asList("计价软件教程", "算量软件教程"), linkData(videos, String.class));
		List<String> series = new ArrayList<String>();
		for (VideoSerie serie : linkData(videos, VideoSerie.class)) {
			series.add(serie.getName());
		}
		assertEquals(Arrays.asList("清单计价V3入门", "安装计价实战"), series);
		List<OnlinePlayTLinkGridCellEditor> chapters = children(videos, OnlinePlayTLinkGridCellEditor.class);
		assertEquals(Arrays.asList("第一章 基础操作", "第二章 清单编制"),
				Arrays.asList(chapters.get(0).getChapterModel().getName(), chapters.get(1).getChapterModel().getName()));
		// Episodes are in numeric order, so A-10 follows A-9; a plain string sort would have put
		// it right after A-1.
		assertEquals(Arrays.asList("A-1", "A-2", "A-3", "A-4", "A-5", "A-6", "A-7", "A-8", "A-9", "A-10"),
				texts(children(chapters.get(0), ColorLink.class)));
		videos.dispose();
	}

	@Test
	public void playsAnEpisodeFromTheVideoRootAndRecordsThePlay() throws Exception {
		VideoComposite videos = new VideoComposite(shell, SWT.NONE);
		List<OnlinePlayTLinkGridCellEditor> chapters = children(videos, OnlinePlayTLinkGridCellEditor.class);

		// Index 9 is A-10, the tenth and last episode of the first chapter.
		List<String> seen = play(children(chapters.get(0), ColorLink.class).get(9));
		assertEquals("正在观看：第一章 基础操作 - 备份与恢复", seen.get(0));
		// The prefix is the VIDEO root URL plus the video query; startsWith leaves room for any
		// further parameters the player URL carries.
		assertTrue(seen.get(1), seen.get(1).startsWith(SystemPathInfo.SERVER_ROOTS.get("VIDEO").getRootUrl() + "?video=video/qdjj/A-10.mp4"));
		assertEquals("at least 600x400", seen.get(2));
		// Entry 3 is the page the server returned for the player URL, so the caption and preview
		// image come from the server's answer.
		assertTrue(seen.get(3), seen.get(3).contains("第一章 基础操作 A-10 备份与恢复"));
		assertTrue(seen.get(3).contains("/onlinevideo/preview/qdjj.png"));
		// a member video comes to the unpaid account without its urlPath: the player refuses it
		chapters = children(videos, OnlinePlayTLinkGridCellEditor.class);
		// The first episode of the second chapter, recorded below as B-1.
		List<String> member = play(children(chapters.get(1), ColorLink.class).get(0));
		assertTrue(member.get(3), member.get(3).contains("此视频为会员视频"));

		// the rows' links, made anew after the play, stand each over its own row
		while (shell.getDisplay().readAndDispatch()) {
		}
		chapters = children(videos, OnlinePlayTLinkGridCellEditor.class);
		// Rows are compared only after the drain above, once pending layout events have moved the
		// rebuilt editors into place.
		assertTrue(chapters.get(0).getBounds().y < chapters.get(1).getBounds().y);
		ToBeContinueComposite record = children(videos, ToBeContinueComposite.class).get(0);
		assertEquals("您上次观看到：A-10，", children(record, Label.class).get(0).getText());
		// Saving first makes the read below see the records of the two plays above: one per
		// chapter, both of serie 1.
		PlayRecordPersist.saveToXML();
		List<String> records = new ArrayList<String>();
		for (PlayRecord r : PlayRecordPersist.readFromXML().getPlayrecords()) {
			records.add(r.getSerieId() + " " + r.getChapter() + " " + r.getVideoStr());
		}
		assertEquals(Arrays.asList("1 第一章 基础操作 A-10", "1 第二章 清单编制 B-1"), records);
		assertTrue(new File(SystemPathInfo.getDownLoadPath(), "playrecords.xml").isFile());
		videos.dispose();
	}

	@Test
	public void aSeriesWithoutVideosSuggestsOthersWithPreviewsAndMallLinks() {
		VideoComposite videos = new VideoComposite(shell, SWT.NONE);
		// Selects the second type tag, then clicks the series 钢筋算量入门 among its links to reach a
		// series that has no videos.
		link(videos, "算量软件教程").notifyListeners(SWT.Selection, new Event());
		for (TLink link : children(videos, TLink.class)) {
			if (link.getData() instanceof VideoSerie && ((VideoSerie) link.getData()).getName().equals("钢筋算量入门")) {
				link.notifyListeners(SWT.Selection, new Event());
			}
		}

		List<Video> suggested = new ArrayList<Video>();
		// Links holding a Video are the suggestions shown in place of the missing episodes.
		for (TLink link : children(videos, TLink.class)) {
			if (link.getData() instanceof Video) {
				suggested.add((Video) link.getData());
			}
		}
		assertEquals(4, suggested.size());
		assertEquals("界面介绍", suggested.get(0).getName());
		File preview = new File(SystemPathInfo.getRoot(), "icons/Videos/preview/gcl.png");
		assertTrue(preview.isFile());
		// Each of the four suggestions is expected to show one preview image, so the number of
		// labels with an image must also be four.
		int images = 0;
		for (Label label : children(videos, Label.class)) {
			images += label.getImage() != null ? 1 : 0;
		}
		assertEquals(4, images);
		// the mall link of a suggestion opens the page of its series
		assertEquals("product/video/3", VideoControl.getVideoSerieById(suggested.get(0).getSerieId()).getMallPageUrl());
		videos.dispose();
	}

	@Test
	public void freeResourcesListByTypeAndKeywordPagedAndDownloadTheCheckedOnes() {
		// queued is shared across the class, so it is emptied before this test counts its own
		// tasks.
		queued.clear();
		FreeVideoDownloadComposite free = new FreeVideoDownloadComposite(shell, SWT.NONE);
		List<String> tags = new ArrayList<String>();
		// ResourceType links are the tags; before any click the grid lists the resources of the
		// first tag.
		for (ResourceType type : linkData(free, ResourceType.class)) {
			tags.add(type.getResourceTypeName());
		}
		assertEquals(Arrays.asList("土建", "安装", "计价"), tags);
		assertEquals(Arrays.asList("土建算量操作手册", "土建工程量计算规则摘要"), names(free));

		// link() finds the tag by its ResourceType name.
		link(free, "计价").notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("计价常见问题", "计价模板"), names(free));
		// The keyword narrows the selected type: of its two resources only 计价模板 contains 模板.
		free.getSearchText().setText("模板");
		free.search();
		assertEquals(Arrays.asList("计价模板"), names(free));
		FreeVideoDownloadControl control = new FreeVideoDownloadControl();
		assertEquals(Arrays.asList("计价模板"), Arrays.asList(control.findOtherResourceByTypeNKeyword("ZLJJ", "", 1, 2).get(0).getName()));

		ToolItem download = toolItem(free, "下载");
		// With no row checked, the download item only opens the dialog that asks for a selection.
		assertEquals(Arrays.asList("请选择要下载的资料!"), dialogTexts(() -> download.notifyListeners(SWT.Selection, new Event())));
		// Clearing the keyword brings back both resources of the type so that both can be checked.
		free.getSearchText().setText("");
		free.search();
		for (GridItem item : grid(free).getItems()) {
			item.setChecked(true);
		}
		// With every row checked no dialog appears, and one task per row is queued, named after
		// the resource and pointing at its relative zip path.
		assertEquals(Collections.emptyList(), dialogTexts(() -> download.notifyListeners(SWT.Selection, new Event())));
		List<String> tasks = new ArrayList<String>();
		for (DownloadTask task : queued) {
			tasks.add(task.getSimpleFileName() + " " + task.getUrl());
		}
		assertEquals(Arrays.asList("计价常见问题 ziliao/JJ_faq.zip", "计价模板 ziliao/JJ_template.zip"), tasks);
		free.dispose();
	}

	@Test
	public void theQuizListsItsTypesAndYearsAndRefusesTheUnpaidAccount() {
		QuizComposite quiz = new QuizComposite(shell, SWT.NONE);
		List<String> types = new ArrayList<String>();
		for (TButton button : children(quiz, TButton.class)) {
			types.add(button.getText());
		}
		assertEquals(Arrays.asList("造价员", "造价工程师", "历年题", "随机练习"), types);
		// The year combo lists the newest year first.
		assertEquals(Arrays.asList("2026", "2025"), Arrays.asList(children(quiz, Combo.class).get(0).getItems()));

		// CommonButton is driven with MouseUp rather than Selection, and the refusal is caught
		// from the dialog it opens.
		List<String> refusal = dialogTexts(() -> action(quiz, "开始考试").notifyListeners(SWT.MouseUp, new Event()));
		assertTrue(refusal.toString(), refusal.stream().anyMatch(t -> t.startsWith("您需要升级会员才可以使用模拟考试功能。")));
		// After the refusal the question area has no children: no paper was loaded.
		assertEquals(0, children(quiz, PerQuestionComposite.class).get(0).getChildren().length);
		// nor does the server hand the questions to the unpaid account
		assertEquals(0, QuizUtil.getFormalQuestions("造价员", "2025").size());
		quiz.dispose();
	}

	@Test
	public void aPaidAccountAnswersAFormalPaperAndTheResultIsPosted() {
		// The finally block signs back in as demo even when an assertion fails, so later tests and
		// stop() begin on the unpaid account.
		signIn("paid", "paid123");
		try {
			QuizComposite quiz = new QuizComposite(shell, SWT.NONE);
			// Index 1 picks 2025 from the items 2026, 2025.
			children(quiz, Combo.class).get(0).select(1);
			assertEquals(Collections.emptyList(), dialogTexts(() -> action(quiz, "开始考试").notifyListeners(SWT.MouseUp, new Event())));

			answer(quiz, "第 1 题 (单选) 工程量清单计价采用的单价是（ ）。", "B. 综合单价");
			// Ticking only A and B makes the second answer wrong; the next screen reports the
			// previous one with its correct answer ABD.
			answer(quiz, "第 2 题 (多选) 下列属于措施项目的有（ ）。", "A. 脚手架", "B. 模板");
			assertTrue(labels(quiz).contains("上一题：回答错误!正确答案：ABD!  鼠标放在这里可查看上一题题目。"));
			answer(quiz, "第 3 题 (是非) 暂列金额属于其他项目费。", "A. 正确");
			// Two right out of three is 66.666…%, shown as 66.66%: cut to two decimals, not
			// rounded up to 66.67.
			assertTrue(labels(quiz).toString(), labels(quiz).contains("所有题目已做完，您一共答对了 2 道题，准确率为 66.66%！"));

			List<String> counts = new ArrayList<String>();
			for (Question question : QuizUtil.getFormalQuestions("造价员", "2025")) {
				counts.add(question.getAnswerTimes() + "/" + question.getWrongTimes());
			}
			// Read back from the server as answer count/wrong count: every question was answered
			// once and only the second one was wrong, so the result was posted.
			assertEquals(Arrays.asList("1/0", "1/1", "1/0"), counts);

			// a random set of the other type: its two questions, in any order
			QuizComposite random = new QuizComposite(shell, SWT.NONE);
			// The options are check buttons found by their text; this combination asks for a
			// random set of the 造价工程师 type.
			option(random, "造价员").setSelection(false);
			option(random, "造价工程师").setSelection(true);
			option(random, "历年题").setSelection(false);
			option(random, "随机练习").setSelection(true);
			assertEquals(Collections.emptyList(), dialogTexts(() -> action(random, "开始考试").notifyListeners(SWT.MouseUp, new Event())));
			// The order is random, so only the numbered title of the first question is checked.
			assertTrue(labels(random).toString(), labels(random).stream().anyMatch(t -> t.startsWith("第 1 题 (")));
			assertEquals(2, QuizUtil.getRandomQuestions("造价工程师").size());
			quiz.dispose();
			random.dispose();
		} finally {
			signIn("demo", "demo123");
		}
	}

	/** Ticks the options of the question shown (checking its title) and goes on. */
	private static void answer(QuizComposite quiz, String title, String... options) {
		// Checks that the expected question is on screen before ticking, listing every label in
		// the failure message.
		assertTrue(labels(quiz).toString(), labels(quiz).contains(title));
		for (String option : options) {
			option(quiz, option).setSelection(true);
		}
		// Confirming must open no dialog; the next question, or the summary, then replaces this
		// one.
		assertEquals(Collections.emptyList(), dialogTexts(() -> action(quiz, "确定,下一题").notifyListeners(SWT.MouseUp, new Event())));
	}

	/**
	 * Clicks an episode link and, while the play dialog is open, takes its caption, the player URL
	 * of its browser's frame, the browser's size and the page the server answers there; then closes
	 * it.
	 */
	private static List<String> play(ColorLink episode) {
		List<String> seen = new ArrayList<String>();
		// The handler returns false until the dialog's browser holds a src attribute, so the
		// closer keeps polling until the frame is there or the 20-second deadline closes the
		// dialog anyway.
		whileOpen(() -> episode.notifyListeners(SWT.MouseUp, new Event()), open -> {
			List<Browser> browsers = children(open, Browser.class);
			// Takes the first quoted src value; an empty string is matched when the dialog has no
			// browser yet.
			Matcher src = Pattern.compile("src=[\"']([^\"']+)[\"']").matcher(browsers.isEmpty() ? "" : browsers.get(0).getText());
			if (!src.find()) {
				return false;
			}
			// In HTML attribute text & is written as &amp;, so it is unescaped to get a URL that
			// can be opened.
			String url = src.group(1).replace("&amp;", "&");
			seen.add(labels(open).stream().filter(t -> t.startsWith("正在观看")).findFirst().orElse(""));
			seen.add(url);
			Point size = browsers.get(0).getSize();
			seen.add(size.x >= 600 && size.y >= 400 ? "at least 600x400" : String.valueOf(size));
			// Fetches the player page directly; on failure the exception text is stored instead,
			// so the assertion message shows the cause.
			try (InputStream in = new URL(url).openStream()) {
				seen.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				seen.add(e.toString());
			}
			return true;
		});
		// Fewer than four entries means the handler never succeeded before the dialog closed, and
		// the message prints what was collected.
		assertEquals(seen.toString(), 4, seen.size());
		return seen;
	}

	/** The texts of the dialogs the action opens (each closed at once). */
	private static List<String> dialogTexts(Runnable action) {
		List<String> texts = new ArrayList<String>();
		// The handler always returns true, so each dialog is read and closed on the first poll
		// that sees it.
		whileOpen(action, open -> {
			for (Label label : children(open, Label.class)) {
				if (!label.getText().isEmpty()) {
					texts.add(label.getText());
				}
			}
			return true;
		});
		return texts;
	}

	/** Runs the action; a shell it opens is closed once the handler is done with it. */
	private static void whileOpen(Runnable action, Predicate<Shell> handler) {
		Display display = shell.getDisplay();
		// After this deadline any dialog still open is closed even if the handler is not done, so
		// a dialog that never reaches the expected state cannot hang the test.
		long end = System.currentTimeMillis() + 20000;
		// The closer re-arms itself every 100 ms and ignores the test shell, the main frame and
		// invisible shells.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (open != shell && open != MainFrame.getShell() && open.isVisible()
							&& (handler.test(open) || System.currentTimeMillis() > end)) {
						open.close();
					}
				}
				display.timerExec(100, this);
			}
		};
		// Armed before the action because the action may block inside a modal dialog's loop, which
		// is where the timer fires.
		display.timerExec(100, closer);
		action.run();
		// A delay of -1 cancels the pending timer, so no closer runs on after the action returns.
		display.timerExec(-1, closer);
	}

	private static List<String> labels(Composite parent) {
		List<String> texts = new ArrayList<String>();
		for (Label label : children(parent, Label.class)) {
			// Disposed labels are skipped, since getText on a disposed widget throws.
			if (!label.isDisposed()) {
				texts.add(label.getText());
			}
		}
		return texts;
	}

	private static Button option(Composite parent, String text) {
		for (Button button : children(parent, Button.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		// Failing with the text as message names the option that was not found.
		throw new AssertionError(text);
	}

	private static CommonButton action(Composite parent, String text) {
		for (CommonButton button : children(parent, CommonButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError(text);
	}

	private static List<String> names(FreeVideoDownloadComposite free) {
		List<String> names = new ArrayList<String>();
		for (GridItem item : grid(free).getItems()) {
			names.add(((OtherResource) item.getData()).getName());
		}
		return names;
	}

	/**
	 * Collects the data of the TLinks that holds the given type, in widget order.
	 */
	private static <T> List<T> linkData(Composite parent, Class<T> type) {
		List<T> data = new ArrayList<T>();
		for (TLink link : children(parent, TLink.class)) {
			if (type.isInstance(link.getData())) {
				data.add(type.cast(link.getData()));
			}
		}
		return data;
	}

	/** The tag link of that type name or data. */
	private static Link link(Composite parent, String name) {
		for (TLink link : children(parent, TLink.class)) {
			Object data = link.getData();
			// && binds tighter than ||, so a link matches either on String data equal to the name
			// or on a ResourceType of that name.
			if (name.equals(data) || data instanceof ResourceType && name.equals(((ResourceType) data).getResourceTypeName())) {
				return link;
			}
		}
		throw new AssertionError(name);
	}

	private static List<String> texts(List<ColorLink> links) {
		List<String> texts = new ArrayList<String>();
		for (ColorLink link : links) {
			texts.add(link.getText());
		}
		return texts;
	}

	private static Grid grid(Composite page) {
		// The first Grid found under the page is taken to be its list.
		return children(page, Grid.class).get(0);
	}
}
