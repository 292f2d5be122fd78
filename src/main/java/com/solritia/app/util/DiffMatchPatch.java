/*
 * Wraps the diff-match-patch library behind its own Diff and Operation types. In word mode,
 * diffMain first encodes both texts as token chars sharing one token table, diffs those chars,
 * then decodes every diff back to token text. The cleanup methods convert the list to library
 * diffs, let the library rewrite them, and refill the caller's list in place, so the old Diff
 * objects are dropped.
 */
package com.solritia.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text diff on top of the diff-match-patch library. Word granularity maps every word, space run or
 * punctuation mark to one char, diffs those chars and maps them back.
 */
public class DiffMatchPatch {
  /**
   * A token is a run of word chars, a run of whitespace, or one other char, so "Hi, you" gives
   * "Hi", ",", " ", "you".
   */
  private static final Pattern TOKEN = Pattern.compile("\\w+|\\s+|[^\\w\\s]");

  public enum Operation { DELETE, INSERT, EQUAL }

  public enum DiffGranularity { DiffWordTokens, DiffCharTokens }

  /**
   * Mutable: diffMain rewrites text in place when it decodes tokens.
   */
  public static class Diff {
    public Operation operation;
    public String text;

    public Diff(Operation operation, String text) {
      this.operation = operation;
      this.text = text;
    }

    @Override
    public String toString() {
      return "Diff(" + operation + ",\"" + text + "\")";
    }
  }

  private final org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch dmp =
      new org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch();

  /**
   * Any granularity other than word tokens, null included, diffs char by char; false turns off the
   * library's line-level speedup.
   */
  public LinkedList<Diff> diffMain(String text1, String text2, DiffGranularity granularity) {
    if (granularity != DiffGranularity.DiffWordTokens) {
      return fromLib(dmp.diffMain(text1, text2, false));
    }
    List<String> tokens = new ArrayList<>();
    // Both texts share tokens and codes so that an equal token gets the same char in each, which
    // lets the char diff see it as unchanged.
    Map<String, Character> codes = new HashMap<>();
    String chars1 = tokensToChars(text1, tokens, codes);
    String chars2 = tokensToChars(text2, tokens, codes);
    LinkedList<Diff> diffs = fromLib(dmp.diffMain(chars1, chars2, false));
    for (Diff diff : diffs) {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < diff.text.length(); i++) {
        // Codes start at 1, hence the minus one: in "ab ab" the tokens are "ab" as 1 and " " as 2,
        // the encoded text is chars 1, 2, 1, and char 2 decodes as tokens.get(1).
        text.append(tokens.get(diff.text.charAt(i) - 1));
      }
      diff.text = text.toString();
    }
    return diffs;
  }

  public void cleanupSemantic(LinkedList<Diff> diffs) {
    LinkedList<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> lib = toLib(diffs);
    dmp.diffCleanupSemantic(lib);
    replace(diffs, lib);
  }

  public void cleanupSemanticLossless(LinkedList<Diff> diffs) {
    LinkedList<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> lib = toLib(diffs);
    dmp.diffCleanupSemanticLossless(lib);
    replace(diffs, lib);
  }

  public void cleanupMerge(LinkedList<Diff> diffs) {
    LinkedList<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> lib = toLib(diffs);
    dmp.diffCleanupMerge(lib);
    replace(diffs, lib);
  }

  /** Each distinct token gets the char (its index + 1), as the library's lines-to-chars does. */
  private static String tokensToChars(String text, List<String> tokens, Map<String, Character> codes) {
    StringBuilder chars = new StringBuilder();
    Matcher matcher = TOKEN.matcher(text);
    while (matcher.find()) {
      String token = matcher.group();
      Character code = codes.get(token);
      if (code == null) {
        tokens.add(token);
        code = (char) tokens.size();
        codes.put(token, code);
      }
      chars.append(code.charValue());
    }
    return chars.toString();
  }

  private static LinkedList<Diff> fromLib(List<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> lib) {
    LinkedList<Diff> diffs = new LinkedList<>();
    for (org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff d : lib) {
      // Converts by constant name, so this enum and the library's must keep the same three names.
      diffs.add(new Diff(Operation.valueOf(d.operation.name()), d.text));
    }
    return diffs;
  }

  private static LinkedList<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> toLib(List<Diff> diffs) {
    LinkedList<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> lib = new LinkedList<>();
    for (Diff d : diffs) {
      lib.add(new org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff(
          org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Operation.valueOf(d.operation.name()), d.text));
    }
    return lib;
  }

  private static void replace(LinkedList<Diff> diffs, List<org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff> lib) {
    // Clears and refills rather than handing back a new list, so the caller's reference sees the
    // cleaned result.
    diffs.clear();
    diffs.addAll(fromLib(lib));
  }
}
