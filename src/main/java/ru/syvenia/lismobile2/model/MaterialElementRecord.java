package ru.syvenia.lismobile2.model;

/**
 * Allowed content range of one element within a material grade.
 */
public class MaterialElementRecord {
    public String ElementSymbol = "";//				// Символ химического элемента
    public double MinConcentration = 0d;//		//	Минимальное содержание
    public double MaxConcentration = 0d;//		//	Максимальное содержание
    public double EqualPercent = 0d;//			//	Сколько раз совпал с результатом анализа
    /**
     * Defaults to 1, unlike the zero defaults of the other numeric fields.
     */
    public int Flags = 1;//						//	Флаги материала
    public boolean IsNotAnalized = false;
    public boolean IsOptional = false;//		//	Признак того, что элемент встречается в марке необязательно, может быть небольшое содержание.
}
