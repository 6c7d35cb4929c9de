package com.cyvenor.tv.lib.jumper.burrow.factory;

/**
 * moretv.action.applaunch 的参数，与默认格式相同
 */
public class MoreTVJumpParam extends DefaultJumpParam {
}
