package de.bravito.hafas.common.java8;

import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Replaces each regex match with text computed from the match itself.
 */
public final class RegexCallbackReplace {
    private RegexCallbackReplace(){
        
    }
    
    @Nonnull
    public static String regexCallbackReplace(@Nonnull final Pattern p, @Nonnull final String s, @Nonnull final Function<MatchResult, String> callback) {
        // The Matcher stays bound to the evolving result, because it is reset after every
        // replacement; the search goes on after the inserted text, so each match of the input is
        // replaced once.
        final Matcher matcher = p.matcher(s);
        String result = s;
        int from = 0;
        while(from <= result.length() && matcher.find(from)) {
            // A snapshot is taken before calling back, so the callback sees positions that are not
            // changed by the reset.
            final MatchResult matchResult = matcher.toMatchResult();
            final String replacement = callback.apply(matchResult);
            
            // Splices one match out of the current result. Example: with match 2..5 in "abXYZcd"
            // and replacement "-", the result is "ab-cd".
            result = result.substring(0, matchResult.start()) + replacement + result.substring(matchResult.end());
            // An empty match moves one further, so the search can't stand still.
            from = matchResult.start() + replacement.length() + (matchResult.end() == matchResult.start() ? 1 : 0);
            matcher.reset(result);
        }
        return result;
    }
}
