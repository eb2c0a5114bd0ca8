// Stand-in for Umeng's update SDK (com.umeng.update): the answer of an update check (this stand-in never finds one).
package com.umeng.update;

public class UpdateResponse {
}
