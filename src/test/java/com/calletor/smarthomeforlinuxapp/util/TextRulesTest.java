/*
 * Checks StringSimilarity's case-blind score and how SpeechResultParser joins the first candidate
 * of each word in a speech result.
 */
package com.calletor.smarthomeforlinuxapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextRulesTest {

    @Test
    public void similarityIgnoresLetterCase() {
        StringSimilarity s = new StringSimilarity();
        assertEquals(1f, s.similarity("Living Room", "living room"), 0f);
        // kitten to sitting takes 3 edits, and sitting has 7 letters, so the score is 1 - 3/7 ≈
        // 0.571.
        assertEquals(1 - 3f / 7, s.similarity("kitten", "sitting"), 1e-6);
    }

    @Test
    public void speechResultKeepsFirstCandidateOfEachWord() {
        String json = "{\"ws\":[{\"cw\":[{\"w\":\"turn on\"},{\"w\":\"x\"}]},{\"cw\":[{\"w\":\" the light\"}]}]}";
        assertEquals("turn on the light", SpeechResultParser.parseWords(json));
    }

    @Test
    public void speechResultStopsAtABrokenWordAndKeepsWhatCameBefore() {
        // The empty cw list of the second word ends parsing, so door is lost even though it is
        // well formed.
        String json = "{\"ws\":[{\"cw\":[{\"w\":\"open\"}]},{\"cw\":[]},{\"cw\":[{\"w\":\"door\"}]}]}";
        assertEquals("open", SpeechResultParser.parseWords(json));
    }
}
