package com.bytedance.sdk.openadsdk.proxy;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 轮转联系不同类型的HOST
 */
public class UrlRotator {

    public static final Set<String> midPriorityHosts = new HashSet<>();
    public static final Set<String> lowPriorityHosts = new HashSet<>();

    /**
     * 返回最低优先级的{@link java.util.Set}
     */
    public static Set getLowPriorityHosts() {
        return lowPriorityHosts;
    }

    /**
     * 返回中等优先级的{@link java.util.Set}
     */
    public static Set getMidPriorityHosts() {
        return midPriorityHosts;
    }

    public class Candidate {

        //上次访问的序列号
        public int lastIndex;

        public final String url;

        public Candidate(String url) {
            this.url = url;
        }

        public void markLowPriority() {
            getLowPriorityHosts().add(url);
        }

        public void markMidPriority() {
            getMidPriorityHosts().add(url);
        }

        @Override
        public String toString() {
            return url;
        }
    }

    //候选链接列表
    public final ArrayList<Candidate> entries;

    //总数
    public final int count;

    // 最大轮转次数
    public final int maxRounds;

    //当前处于第几轮
    public int round;

    //当前链接在候选列表的位置
    public int cursor = -1;

    public UrlRotator(String url) {
        entries = new ArrayList<>(1);
        entries.add(new Candidate(url));
        count = 1;
        maxRounds = 1;
    }

    public UrlRotator(List<String> hosts) {
        if (!hosts.isEmpty()) {
            count = hosts.size();
            entries = new ArrayList<>(count);
            ArrayList<Candidate> midPriorities = null;
            ArrayList<Candidate> lowPriorities = null;
            for(String host : hosts) {
                final Candidate e = new Candidate(host);
                if(lowPriorityHosts.contains(host)) {
                    if(lowPriorities == null) {
                        lowPriorities = new ArrayList<>();
                    }
                    lowPriorities.add(e);
                } else if(midPriorityHosts.contains(host)) {
                    if(midPriorities == null) {
                        midPriorities = new ArrayList<>();
                    }
                    midPriorities.add(e);
                } else {
                    entries.add(e);
                }
            }
            if(midPriorities != null) {
                entries.addAll(midPriorities);
            }
            if(lowPriorities != null) {
                entries.addAll(lowPriorities);
            }
            if(PreloadSettings.cacheVersion != null &&
                    PreloadSettings.cacheVersion > 0) {
                maxRounds = PreloadSettings.cacheVersion;
            } else {
                maxRounds = count >= 2 ? 1 : 2;
            }
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
    }

    public boolean hasNext() {
        return round < maxRounds;
    }

    public Candidate next() {
        if(!hasNext()) {
            throw new NoSuchElementException();
        } else {
            final int index = cursor + 1;
            if(index >= count - 1) {
                cursor = -1;
                round++;
            } else {
                cursor = index;
            }
            final Candidate e = entries.get(index);
            e.lastIndex = round * count + cursor;
            return e;
        }
    }

}
