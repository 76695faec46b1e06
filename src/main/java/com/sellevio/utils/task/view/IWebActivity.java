/*
 * Declares the setup hooks a web activity implements: its content view, the task list, and a
 * task's detail page with its rule.
 */
package com.sellevio.utils.task.view;

import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.model.TaskRule;

/**
 * WebActivity需要初始化的相关方法
 */
interface IWebActivity
{
    /**
     * 初始化内容视图
     */
    void initContentView();

    void showTaskList();

    void showDetailPage(Task task, TaskRule rule);
}
