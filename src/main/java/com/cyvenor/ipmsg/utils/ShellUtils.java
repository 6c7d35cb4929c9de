package com.cyvenor.ipmsg.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 执行shell命令（adb），返回其输出；命令无法执行时返回空串。
 */
public class ShellUtils {

	public static String execCommand(String command) {
		try {
			Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			process.waitFor();
			return out.toString("UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** "adb devices"中含有该地址的行 */
	public static String getOnlineName(String ip) {
		StringBuilder online = new StringBuilder();
		for (String line : execCommand("adb devices").split("\n")) {
			String serial = line.split("\\s+")[0];
			if ((serial.equals(ip) || serial.startsWith(ip + ":")) && line.endsWith("device")) {
				online.append(line).append('\n');
			}
		}
		return online.toString();
	}
}
