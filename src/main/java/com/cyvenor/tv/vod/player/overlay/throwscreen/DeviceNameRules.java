/*
 * Maps raw device names to aliases using wildcard rules kept in four static lists shared by the
 * whole process. loadRules clears every list and rebuilds them from a comma-separated string of
 * key:alias pairs. resolveName then checks the lists in a fixed order and returns the first alias
 * it finds. Within one list, rules are tried in the order they appear in the string. The rules
 * stay in force until the next loadRules call, and before any call every lookup returns the name
 * unchanged.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceNameRules {

    private static List<NameRule> exactRules = new ArrayList<>();
    private static List<NameRule> suffixRules = new ArrayList<>();
    private static List<NameRule> prefixRules = new ArrayList<>();
    private static List<NameRule> containsRules = new ArrayList<>();

    public static void loadRules(String rules) {
        exactRules.clear();
        prefixRules.clear();
        suffixRules.clear();
        containsRules.clear();
        if (StringUtils.isBlank(rules)) {
            return;
        }
        // The pieces are used as written, without trimming. Example: "Room*:Living room,*box*:Box"
        // gives one prefix rule and one contains rule.
        String[] rulesArr = rules.split(",");
        if (rulesArr.length <= 0) {
            return;
        }
        for (String ruleStr : rulesArr) {
            if (StringUtils.isBlank(ruleStr)) {
                continue;
            }
            String[] ruleItem = ruleStr.split(":");
            // A piece that does not split into exactly two parts, such as "A", "A:" or "A:B:C", is
            // skipped, so an alias cannot contain a colon.
            if (ruleItem.length == 2) {
                addRule(ruleItem[0], ruleItem[1]);
            }
        }
    }

    /**
     * 获取设备别名
     * <b>优先级为精确匹配>后匹配>前匹配>包含匹配</b>
     *
     * @param name 被匹配字符串
     * @return 匹配的设备别名
     */
    public static String resolveName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        String ruleName = matchRule(name, exactRules);
        if (!StringUtils.isBlank(ruleName)) {
            return ruleName;
        }
        ruleName = matchRule(name, suffixRules);
        if (!StringUtils.isBlank(ruleName)) {
            return ruleName;
        }
        ruleName = matchRule(name, prefixRules);
        if (!StringUtils.isBlank(ruleName)) {
            return ruleName;
        }
        ruleName = matchRule(name, containsRules);
        if (!StringUtils.isBlank(ruleName)) {
            return ruleName;
        }
        // A non-blank name that matches no rule comes back unchanged.
        return name;
    }

    private static String matchRule(@NonNull String name, @NonNull List<NameRule> rules) {
        for (NameRule rule : rules) {
            if (rule != null && rule.matches(name)) {
                // Returns the alias of the first matching rule; rules later in the same list are
                // not checked.
                return rule.alias;
            }
        }
        return null;
    }

    private static void addRule(String ruleKey, String ruleValue) {
        if (StringUtils.isBlank(ruleKey)
                || StringUtils.isBlank(ruleValue)) {
            return;
        }
        // Only a leading or trailing '*' decides the rule kind, and a '*' anywhere else is kept as
        // literal text. Example: "a*b" becomes an exact rule for that very string. Every rejected
        // key returns before anything is added to a list.
        NameRule nameRule;
        String pattern;
        //精确匹配
        if (!ruleKey.endsWith("*") && !ruleKey.startsWith("*")) {
            nameRule = new ExactNameRule();
            exactRules.add(nameRule);
            pattern = ruleKey;
        } else if (ruleKey.startsWith("*") && !ruleKey.endsWith("*")) {
            // Example: "*Pro" gives the suffix pattern "Pro".
            pattern = ruleKey.substring(1);
            if (StringUtils.isBlank(pattern)) {
                return;
            }
            nameRule = new SuffixNameRule();
            suffixRules.add(nameRule);
        } else if (ruleKey.endsWith("*") && !ruleKey.startsWith("*")) {
            // Example: "Room*" gives the prefix pattern "Room".
            pattern = ruleKey.substring(0, ruleKey.length() - 1);
            if (StringUtils.isBlank(pattern)) {
                return;
            }
            nameRule = new PrefixNameRule();
            prefixRules.add(nameRule);
        } else {
            // a lone "*" has no pattern between the wildcards
            if (ruleKey.length() < 2) {
                return;
            }
            // Example: "*box*" gives the pattern "box", while "**" gives an empty pattern and is
            // dropped below.
            pattern = ruleKey.substring(1, ruleKey.length() - 1);
            if (StringUtils.isBlank(pattern)) {
                return;
            }
            nameRule = new ContainsNameRule();
            containsRules.add(nameRule);
        }
        // The rule is already in its list and gets its pattern and alias here.
        nameRule.pattern = pattern;
        nameRule.alias = ruleValue;
    }


    private static abstract class NameRule {
        String pattern;
        String alias;

        abstract boolean matches(String name);
    }

    private static class ExactNameRule extends NameRule {
        @Override
        boolean matches(String name) {
            if (StringUtils.isBlank(name)) {
                return false;
            }
            return name.equals(pattern);
        }

    }

    private static class PrefixNameRule extends NameRule {
        @Override
        boolean matches(String name) {
            if (StringUtils.isBlank(name)) {
                return false;
            }
            // A name equal to the pattern is left to the exact rules, so "Room" does not match the
            // prefix rule "Room".
            return !name.equals(pattern)
                    && name.startsWith(pattern);
        }
    }

    private static class SuffixNameRule extends NameRule {
        @Override
        boolean matches(String name) {
            if (StringUtils.isBlank(name)) {
                return false;
            }
            return !name.equals(pattern)
                    && name.endsWith(pattern);
        }
    }

    private static class ContainsNameRule extends NameRule {
        @Override
        boolean matches(String name) {
            if (StringUtils.isBlank(name)) {
                return false;
            }
            // Matches only when the pattern lies strictly inside the name. Example: the pattern
            // "box" matches "TVbox1" but not "boxTV", "TVbox" or "box", which are left to the
            // prefix, suffix and exact rules.
            return !name.equals(pattern)
                    && !name.startsWith(pattern)
                    && !name.endsWith(pattern)
                    && name.contains(pattern);
        }
    }

}
