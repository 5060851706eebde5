/*
 * One parameter in and one result out; FunctionFactory finds instances by name.
 */
package org.milavia;

/**
 * 可按名字注册到FunctionFactory的函数
 * */
public interface Function<P, R>
{
  R apply(P params);
}
