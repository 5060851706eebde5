/*
 * FunctionAndroid.each passes one of these as a lambda to filter the registry.
 */
package org.milavia;

/**
 * FunctionFactory.forEach逐个交给它已注册的函数
 * */
public interface FunctionIterator
{
  void next(Function function);
}
