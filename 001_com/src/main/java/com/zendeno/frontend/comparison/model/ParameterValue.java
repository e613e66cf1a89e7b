package com.zendeno.frontend.comparison.model;

/**
 * A value chosen in the comparison wizard, kept in the parameter map of the comparison data under
 * its name.
 */
public class ParameterValue
{
  private Object value;


  public ParameterValue(Object value)
  {
    this.value = value;
  }


  public Object getValue()
  {
    return value;
  }
}
