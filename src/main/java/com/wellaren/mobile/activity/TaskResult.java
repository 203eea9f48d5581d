/*
 * Empty type named as the item load task's result; it carries no data.
 */
package com.wellaren.mobile.activity;

final class TaskResult {
}
