package com.cyvenor.tv.lib.coreplayer.p2p.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 上报数据.
 */
public class ReportParamMap<T, V> extends HashMap<T, V> implements Serializable {

}
