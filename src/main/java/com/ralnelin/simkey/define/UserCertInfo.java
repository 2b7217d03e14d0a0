/*
 * Public-field holder for algorithm, bit and hash-sign settings plus subject name parts: country,
 * province, city, company, department, common name and email.
 */
package com.ralnelin.simkey.define;

public class UserCertInfo {
    public	int AlgorithmType;
    public	int	EncryptBits;
    public	int	HashSignAlgorithm;

    public	String ProvinceName;
    public	String CityName;
    public	String CompanyName;
    public	String DepartmentName;
    public	String CommonName;
    public	String Email;

    public	String CountryName;
}
