package com.obsator.droidengine.core;

import java.util.ArrayList;

/**
 * Controls the functionality of tasks within the engine.
 *
 */
public final class TaskManager {
	public static final int AFTER_USER = 0;
	public static final int BEFORE_USER = 1;

	private ArrayList<Task> mEngineTasks;
	private ArrayList<Task> mUserTasks;
	private ArrayList<Task> mLastEngineTasks;
	
	/**
	 * Constructs the TaskManager object.
	 */
	protected TaskManager(){
		mEngineTasks = new ArrayList<Task>();
		mUserTasks = new ArrayList<Task>();
		mLastEngineTasks = new ArrayList<Task>();
	}
	
	/**
	 * Adds Tasks to the queue for this engine, exterior to the user queue. Engine use only.
	 * @param task - Task to add.
	 * @param priority BEFORE_USER or AFTER_USER.
	 */
	protected final void addSystemTask(Task task, int priority){
		// Any priority other than the two constants is silently ignored.
		if(priority == BEFORE_USER){
			mEngineTasks.add(task);
		}else if(priority == AFTER_USER){
			mLastEngineTasks.add(task);
		}
	}
	
	/**
	 * Adds tasks to the queue for this engine.
	 * @param task to add.
	 */
	public final void addTask(Task task){
		mUserTasks.add(task);
	}
	
	/**
	 * Clears all user-set tasks.
	 */
	public final void clearUserTasks(){
		int size = mUserTasks.size();
		
		for(int i=0;i<size;i++){
			mUserTasks.get(i).clearTask();
		}
		mUserTasks.clear();
	}
	
	/**
	 * Executes the current tasks, removing those that return false.
	 */
	protected final void executeTasks(){
		// Order per cycle is engine tasks first, then user tasks, then after-user engine tasks.
		ArrayList<Task> engTasks = mEngineTasks;
		ArrayList<Task> userTasks = mUserTasks;
		ArrayList<Task> lastEngTasks = mLastEngineTasks;
		
		int size = engTasks.size();
		// The index only advances when the task is kept, because remove shifts the next task into
		// slot i; size shrinks to match.
		for(int i=0;i<size;){
			// Tasks removed for returning false never get clearTask called, unlike removeTask and
			// clearUserTasks.
			if(!engTasks.get(i).execute()){
				engTasks.remove(i);
				size--;
			}else{
				i++;
			}
		}
		
		size = userTasks.size();
		for(int i=0;i<size;){
			if(!userTasks.get(i).execute()){
				userTasks.remove(i);
				size--;
			}else{
				i++;
			}
		}
		
		size = lastEngTasks.size();
		for(int i=0;i<size;){
			if(!lastEngTasks.get(i).execute()){
				lastEngTasks.remove(i);
				size--;
			}else{
				i++;
			}
		}
	}
	
	/**
	 * Returns the task specified from the set (either user or engine set)
	 * @param name String name of the task.
	 * @return Task from name string.
	 */
	public final Task getTask(String name){
		// Searches in execution order and returns the first match, so among duplicate names the
		// earliest wins; returns null if none.
		Task task;
		int size = mEngineTasks.size();
		for(int i=0;i<size;i++){
			task = mEngineTasks.get(i);
			// A task with a null name throws here.
			if(task.getName().equals(name)){
				return task;
			}
		}
		size = mUserTasks.size();
		for(int i=0;i<size;i++){
			task = mUserTasks.get(i);
			if(task.getName().equals(name)){
				return task;
			}
		}
		size = mLastEngineTasks.size();
		for(int i=0;i<size;i++){
			task = mLastEngineTasks.get(i);
			if(task.getName().equals(name)){
				return task;
			}
		}
		return null;
	}
	
	/**
	 * Removes a task from the queue.
	 * @param name The Task to remove.
	 */
	public final void removeTask(String name){
		int i = 0;
		// Only user tasks are removed, and every one with a matching name, not just the first.
		while(i<mUserTasks.size()){
			if(mUserTasks.get(i).getName().equals(name)){
				mUserTasks.get(i).clearTask();
				mUserTasks.remove(i);
			}else{
				i++;
			}
		}
	}
}
