/*
 * Holds one static list of Predicate<Task> handlers shared by the whole process;
 * addTaskFinishedListener appends handlers in registration order.
 */
package com.garralin.onemap4.share.event;

import com.garralin.onemap4.share.entity.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class TaskListener {

    private static List<Predicate<Task>> taskFinishedList = new ArrayList<>();

    public static void addTaskFinishedListener(Predicate<Task> handler){
        taskFinishedList.add(handler);
    }

    public static List<Predicate<Task>> getTaskFinishedListeners(){
        // Returns the live list itself, so callers see later registrations.
        return taskFinishedList;
    }


}
