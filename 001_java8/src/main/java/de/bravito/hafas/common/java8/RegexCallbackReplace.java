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
        // replacement.
        final Matcher matcher = p.matcher(s);
        String result = s;
        while(matcher.find()) {
            // A snapshot is taken before calling back, so the callback sees positions that are not
            // changed by the reset.
            final MatchResult matchResult = matcher.toMatchResult();
            final String replacement = callback.apply(matchResult);
            
            // Splices one match out of the current result. Example: with match 2..5 in "abXYZcd"
            // and replacement "-", the result is "ab-cd".
            result = result.substring(0, matchResult.start()) + replacement + result.substring(matchResult.end());
            // Scanning restarts at index 0 of the new string, so text produced by a replacement is
            // searched again on the next round.
            matcher.reset(result);
        }
        return result;
    }
}
