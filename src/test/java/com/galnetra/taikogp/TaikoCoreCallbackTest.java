/*
 * Checks the static callbacks that LibTaikoCoreTest receives from the core. It covers how
 * DebugRenderFloat parses a debug line, which judgement check a hit code turns on, and which
 * shared static fields Init clears. Every callback writes static fields, so the test keeps a fixed
 * order: fire the callbacks, call Init, then read the fields back.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaikoCoreCallbackTest {

	@Test
	public void debugRenderFloatTakesOnlyTheValueBetweenEqualsAndBracket() {
		// Only a string of the form "name = value [unit]" yields its value, so "avg = 1.5 [ms]"
		// gives "1.5".
		assertEquals("1.5", LibTaikoCoreTest.DebugRenderFloat("avg = 1.5 [ms]"));
		// Each of these lacks the '=', the value or the closing ']', or has an extra '=' or '['.
		// All of them, null included, must give an empty string rather than null.
		String[] others = {null, "", "avg 1.5 [ms]", "a = 1 = 2 [ms]", "avg = 1.5", "avg = 1 [a [b]", "avg =", "avg = 1.5 ["};
		for (String s : others) {
			// String.valueOf turns null into "null", so a failing assert still names the input
			// that caused it.
			assertEquals(String.valueOf(s), "", LibTaikoCoreTest.DebugRenderFloat(s));
		}
	}

	@Test
	public void callbacksFromTheCoreAreReadAndInitResetsThem() {
		LibTaikoCoreTest core = new LibTaikoCoreTest(RuntimeEnvironment.getApplication().getAssets(), "core");
		int[] codes = {0, 1, 2, -1};
		// Each code is fed in turn. After each one, GetHanteiCheck must be true and exactly one
		// check must match: 0 great, 1 good, 2 bad, -1 minogasi.
		for (int code : codes) {
			LibTaikoCoreTest.addHantei(code);
			assertTrue(core.GetHanteiCheck());
			assertEquals(code == 0, core.CheckHanteiGreat());
			assertEquals(code == 1, core.CheckHanteiGood());
			assertEquals(code == 2, core.CheckHanteiBad());
			assertEquals(code == -1, core.CheckHanteiMinogasi());
		}
		HitDifference difference = new HitDifference();
		// The third line, the total average, is what SetHitDifference copies into the
		// HitDifference: "2.25" from "tavg = 2.25 [ms]".
		LibTaikoCoreTest.GetDebugRenderHitDifference("dif = 3 [ms]", "avg = 2 [ms]", "tavg = 2.25 [ms]");
		core.SetHitDifference(difference);
		assertEquals("2.25", difference.value);

		// Each of these callbacks sets a flag or counter, so the asserts after Init can see that
		// each one was reset.
		LibTaikoCoreTest.addChibi(true, 0);
		LibTaikoCoreTest.addSyousetu(40);
		LibTaikoCoreTest.AutoTouch(true, false, true, false);
		LibTaikoCoreTest.OnDrawStringFunc("", 7, 8, 1, true);
		LibTaikoCoreTest.GogoHensuu(true, 3);
		LibTaikoCoreTest.GekiRendaNormal(true, 1, 2, 3, 4);
		LibTaikoCoreTest.GekiRendaClear(true, true, 5, 6);
		LibTaikoCoreTest.GekiScore(100);
		LibTaikoCoreTest.RendaNormal(1, 2, 3, 4);
		LibTaikoCoreTest.RendaFlagInit();
		LibTaikoCoreTest.SetFullComboFlag(true);
		LibTaikoCoreTest.SetFinish(true);
		LibTaikoCoreTest.addHensuuList(9, 1f, 2, 3, 4, 5, 6, 7, 8);
		LibTaikoCoreTest.GetBranchBin(2);
		core.Init();

		// A single flag still set after Init makes the whole or-chain true and fails the test.
		assertFalse(core.GetHanteiCheck() || core.GetAutoCheck() || LibTaikoCoreTest.chibi_draw_flag
				|| LibTaikoCoreTest.chibi_soul_flag || LibTaikoCoreTest.m_GogoTimeActive
				|| LibTaikoCoreTest.m_GekiRendaNormalGet || LibTaikoCoreTest.m_GekiRendaClearGet
				|| LibTaikoCoreTest.GekiScoreGet || LibTaikoCoreTest.m_RendaNormalGet
				|| LibTaikoCoreTest.RendaInitFlag || LibTaikoCoreTest.m_FullComboFlag || LibTaikoCoreTest.m_Finished);
		// One sum covers the counters that Init must zero, including those written by addSyousetu
		// and addHensuuList.
		assertEquals(0, LibTaikoCoreTest.syousetu_num + LibTaikoCoreTest.array_num + LibTaikoCoreTest.xx[0]
				+ LibTaikoCoreTest.m_LaneFeaverCounter + LibTaikoCoreTest.m_CurrentTick + LibTaikoCoreTest.m_GreatCount);
		assertEquals("", LibTaikoCoreTest.strTAVG);
		// Init emptied the stored total average, so a second copy overwrites the earlier "2.25"
		// with "".
		core.SetHitDifference(difference);
		assertEquals("", difference.value);
		// Init leaves the branch state and the combo counts to the core.
		assertTrue(LibTaikoCoreTest.BranchBinFlag);
		assertEquals(2, LibTaikoCoreTest.m_Combo);
		core.dispose();
	}
}
