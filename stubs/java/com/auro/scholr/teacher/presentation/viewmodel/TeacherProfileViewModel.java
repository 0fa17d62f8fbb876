// Stand-in for the scholarship SDK: a view model type its bindings hold; nothing is called on it.
package com.auro.scholr.teacher.presentation.viewmodel;

public class TeacherProfileViewModel {
}
