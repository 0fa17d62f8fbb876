// Stand-in for the scholarship SDK: a view model type its bindings hold; nothing is called on it.
package com.auro.scholr.home.presentation.viewmodel;

public class TransactionsViewModel {
}
