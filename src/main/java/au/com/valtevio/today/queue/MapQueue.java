/*
 * Keeps key/value pairs in a single LinkedList in queue order, so the class works as a reorderable
 * queue that also answers Map lookups by linear scan. put appends without checking for an existing
 * key, so one key can occur several times, and lookups act on the first occurrence. get moves the
 * entry it finds to the tail. putFirst, putLast, moveToFirst and moveToLast place entries
 * explicitly, and getFirst removes the head.
 */
package au.com.valtevio.today.queue;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MapQueue<Key, Value> extends AbstractMap<Key, Value> {

    /**
     * Every method reads or edits this list; its order is the queue order, head first.
     */
    private LinkedList<Entry> linkList = new LinkedList<Entry>();

    /**
     * Always appends a new entry at the tail, even if the key is already present, so duplicates
     * accumulate; returns the value just stored.
     */
    public Value put(Key key, Value value){
        linkList.add(new Entry(key,value));
        return value;
    }

    /**
     * Scans from the head for the first key match, where Objects.equals lets a null key match a
     * stored null key. The match is moved to the tail and its value returned. Returns null both
     * when the key is absent and when the stored value is null.
     */
    public Value get(Object key){
        Value result = null;
        Iterator<Entry> iter = linkList.iterator();
        while(iter.hasNext()){
            Entry entry = iter.next();
            if(Objects.equals(entry.key, key)){
                // The break follows straight after this change, so the iterator is never advanced
                // over the modified list.
                linkList.remove(entry);
                linkList.add(entry);
                result = entry.value;
                break;
            }
        }
        return result;
    }
    public void clear() {
        linkList.clear();
    }
    public Set<Key> keySet() {
        // A fresh HashSet, so duplicate keys collapse into one and queue order is lost; edits to
        // it do not reach the queue.
        Set<Key> set = new HashSet<Key>();
        for(Entry e:linkList){
            set.add(e.getKey());
        }
        return set;
    }

    /**
     * Removes only the first matching entry; returning right after the remove keeps the for-each
     * iterator from advancing over the changed list.
     */
    public Value remove(Object key) {
        for(Entry e:linkList){
            if(Objects.equals(e.getKey(), key)){
                linkList.remove(e);
                return e.getValue();
            }
        }
        return null;
    }


    public synchronized void putFirst(Key key, Value value){
        linkList.addFirst(new Entry(key,value));
    }

    public synchronized void putLast(Key key, Value value){
        linkList.addLast(new Entry(key,value));
    }

    /**
     * 将相同key值元素向前移动。
     * @param key key值
     */
    public synchronized void moveToFirst(Object key){
        try {
            // A null key leaves the queue unchanged.
            if(key == null) { return;}
            Iterator<Entry> iter = linkList.iterator();
            while(iter.hasNext()){
                Entry entry = iter.next();
                if(key.equals(entry.getKey())){
                    linkList.remove(entry);
                    // Example: with queue [a,b,c] and key c, the result is [c,a,b]; only the first
                    // match moves, and the break stops iteration after the change.
                    linkList.addFirst(entry);
                    break;
                }
            }

        }catch(ConcurrentModificationException cme) {
            cme.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将相同key值元素向后端移动。
     * @param key key值
     */
    public synchronized void moveToLast(Object key){
        try {
            if(key == null) { return;}
            Iterator<Entry> iter = linkList.iterator();
            while(iter.hasNext()){
                Entry entry = iter.next();
                if(key.equals(entry.getKey())){
                    linkList.remove(entry);
                    // Example: with queue [a,b,c] and key a, the result is [b,c,a]; only the first
                    // match moves.
                    linkList.addLast(entry);
                    break;
                }
            }

        }catch(ConcurrentModificationException cme) {
            cme.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 移掉mapQueue中第一个key值为传入值的元素
     * @param key key值
     */
    public synchronized void removeByKey(Object key) {
        try{
            // Unlike remove, a null key is ignored here and no value is returned.
            if(key == null) {return;}
            Iterator<MapQueue<Key,Value>.Entry> iterator
                    = linkList.iterator();
            while(iterator.hasNext()) {
                Map.Entry<Key,Value> e = iterator.next();
                if(key.equals(e.getKey())) {
                    linkList.remove(e);
                    break;
                }
            }
        }catch(ConcurrentModificationException cme) {
            cme.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 清除MapQueue所有元素。
     */
    public synchronized void clearAll(){
        linkList.clear();
    }


    /**
     * Removes and returns the head entry, or returns null when the queue is empty.
     */
    public synchronized  Map.Entry<Key, Value> getFirst() {
        return linkList.pollFirst();
    }

    public synchronized boolean isEmpty() {
        return linkList.isEmpty();
    }

    public synchronized int size() {
        return linkList.size();
    }

    /**
     * Hands out the live internal list rather than a copy, so changes made through it alter the
     * queue directly.
     */
    public synchronized LinkedList<Entry> getLinkList() {
        return linkList;
    }

    public synchronized List<Value> getValueList(){
        // Values come back in queue order, duplicates included; if an exception is printed,
        // whatever was collected so far is returned, possibly an empty list.
        List<Value> retList = new ArrayList<Value>();
        try {
            List<Map.Entry<Key, Value>> list = new ArrayList<Map.Entry<Key, Value>>();
            // Copies the entries into a separate list first, so the loop reads that copy rather
            // than the queue's own list.
            list.addAll(this.getLinkList());
            for(Map.Entry<Key, Value> e: list){
                retList.add(e.getValue());
            }
        }catch(ConcurrentModificationException cme) {
            cme.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return retList;
    }

    @Override
    public Set<Map.Entry<Key, Value>> entrySet() {
        // Entry does not override equals or hashCode, so the set holds each entry object by
        // identity and keeps duplicate keys; queue order is not kept.
        Set<Map.Entry<Key, Value>> set = new HashSet<>();
        set.addAll(linkList);
        return set;
    }

    @Override
    public boolean containsKey(Object key) {
        // Delegates so that Map callers get the same rule, where a null key yields false.
        return containsByKey(key);
    }

    public synchronized boolean containsByKey(Object key){
        try {
            if(key != null){
                // Scans a copy of the list taken while holding this instance's lock.
                List<Map.Entry<Key, Value>> list = new ArrayList<Map.Entry<Key, Value>>();
                list.addAll(this.getLinkList());
                Iterator<Map.Entry<Key, Value>> iterator = list.iterator();
                while(iterator.hasNext()) {
                    Map.Entry<Key, Value> e = iterator.next();
                    if(key.equals(e.getKey())){
                        return true;
                    }
                }
            }
        }catch(ConcurrentModificationException cme) {
            cme.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Mutable pair stored in the list; setValue changes the value the queue sees and returns the
     * new value rather than the old one.
     */
    private class Entry implements Map.Entry<Key,Value> {
        private Key key;
        private Value value;
        public Entry(Key key,Value value){
            this.key = key;
            this.value = value;
        }
        public String toString(){
            return key +"="+ value;
        }

        public Key getKey() {
            return key;
        }

        public Value getValue() {
            return value;
        }

        public Value setValue(Value value) {
            this.value = value;
            return value;
        }
    }
}
