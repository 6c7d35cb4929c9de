/*
 * Runnable that drains an input stream line by line and appends each line to an optional list.
 * With the one-argument constructor, lines are read and discarded, which still empties the stream.
 * Reading ends at end of stream, and an IOException is printed and ends the run.
 */
package com.cyvenor.tv.base.core.stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * the collector of stream lines in the input stream
 */
public class LineCollector implements Runnable {
    private InputStream stream;
    private List<String> lines;

    public LineCollector(InputStream stream) {
        this.stream = stream;
    }

    public LineCollector(InputStream stream, List<String> lines) {
        this.stream = stream;
        this.lines = lines;
    }

    @Override
    public void run() {
        try {
            // Decodes with the platform default charset.
            InputStreamReader reader = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(reader);

            String line;
            while ((line = br.readLine()) != null) {
                if (lines != null) {
                    // The list is filled on whichever thread runs this, so any concurrent reader
                    // needs its own synchronisation.
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
