/*
 * Holds one process-wide, insertion-ordered map of topics keyed by topicId, reached through
 * getInstance, which builds the instance lazily when the holder class first loads. Callers fill it
 * with addSorted or putTopic, read by id or by position, and clear it; nothing here synchronizes
 * access.
 */
package com.solritia.app.store;

import com.solritia.app.topic.Topic;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class TopicRegistry {
	
	private static final class InstanceHolder{
		private static final TopicRegistry INSTANCE = new TopicRegistry();
	}
	
	public static TopicRegistry getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private LinkedHashMap<String, Topic> topics;
	
    private TopicRegistry(){
		topics = new LinkedHashMap<String, Topic>();
	}
	
	public void addSorted(List<Topic> list, Comparator<Topic> comparator){
		// Sorts the caller's list in place; an id already present keeps its old map position but
		// takes the new value.
		Collections.sort(list, comparator);
		for(Topic topic : list){
			topics.put(topic.topicId, topic);
		}
	}
	
	public Topic getTopic(String key){
		return topics.get(key);
	}
	
	public Topic putTopic(Topic topic){
		return topics.put(topic.topicId, topic);
	}
	
	public Topic getTopicAt(int index){
		// Copies every value on each call, so positional reads cost time linear in the map size; a
		// negative index throws.
		Object[] array = topics.values().toArray();
		return array.length > index ? (Topic) array[index] : null; 
	}
	
	public void clear(){
		topics.clear();
	}
	
	public int size(){
		return topics.size();
	}
}
