/*
 * Keeps one shared registry mapping names to Function objects and routes calls by name: call runs
 * the registered Java Function when one exists, and otherwise hands the name and the parameters'
 * string form to the native callNative. callLocal and callJava never reach native code and return
 * null for an unknown name. The static helpers all go through getInstance, so they share one map.
 * Results are cast unchecked to the caller's type, so a mismatch shows up as a ClassCastException
 * where the caller assigns the result.
 */
package org.milavia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 实现函数工厂
 * */
public class FunctionFactory
{
  static FunctionFactory instance;

  Map<String, Function> functionMap = new HashMap<String, Function>();

  public static FunctionFactory getInstance()
  {
    if (instance == null) {
      instance = new FunctionFactory();
    }
    return instance;
  }

  public void addFunction(String name, Function function) {
    // Registering a name that is already present replaces the earlier Function.
    this.functionMap.put(name, function);
  }

  public Function getFunction(String name) {
    return this.functionMap.get(name);
  }

  public boolean contains(String name) {
    return this.functionMap.containsKey(name);
  }

  @SuppressWarnings("unchecked")
public <P, R> R call(String name, P params)
  {
    System.out.println("Call Function " + name + " " + params);
    Function function = this.functionMap.get(name);

    Object result = null;
    if (function != null) {
      result = callJava(name, params);
    }
    else {
      try {
        // A null params becomes the string "null"; any Throwable from the native side is printed
        // and the call yields null.
        result = callNative(name, String.valueOf(params));
      }
      catch (Throwable e) {
        e.printStackTrace();
      }

    }

    return (R)result;
  }

  public static native String callNative(String name, String params);

  @SuppressWarnings("unchecked")
  public <P, R> R callJava(String name, P params) {
    Function function = this.functionMap.get(name);
    Object result;
    if (function != null) {
      result = function.apply(params);
    }
    else {
      System.out.printf("Can't find java function " + name);
      result = null;
    }
    return (R)result;
  }

  public static void forEach(FunctionIterator iterator)
  {
    Set<Function> functions = new HashSet<Function>();
    // A Function registered under several names reaches the iterator only once, judged by its
    // equals and hashCode.
    for (Function fun : getInstance().functionMap.values()) {
      if (!functions.contains(fun))
        iterator.next(fun);
      functions.add(fun);
    }
  
  }

  public static void registerFunction(String name, Function function)
  {
    getInstance().addFunction(name, function);
  }

  public static <P, R> R callFunction(String name, P params)
  {
    return getInstance().call(name, params);
  }

  public static <P, R> R callLocal(String name, P params)
  {
    return getInstance().callJava(name, params);
  }
}
