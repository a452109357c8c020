package unnamed;

//     Small holder of a type, rank and grade.
public final class ItemStats
{
	public byte type;
	public byte rank;
	public byte grade;

	public ItemStats(byte first, byte second, byte third, byte grade)
	{
		this.type = -1;
		this.rank = 0;
		this.grade = grade;
	}

	public ItemStats()
	{
	}
}
