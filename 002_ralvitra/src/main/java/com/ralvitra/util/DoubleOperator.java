package com.ralvitra.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Somme di importi senza gli errori dei double: il risultato e' arrotondato al centesimo.
 */
public class DoubleOperator
{
	private BigDecimal result;

	public DoubleOperator(double value)
	{
		result= BigDecimal.valueOf(value);
	}

	public void add(double value)
	{
		result= result.add(BigDecimal.valueOf(value));
	}

	public double getResult()
	{
		return result.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
